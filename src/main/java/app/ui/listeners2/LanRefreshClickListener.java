/*
 * Dialog button handler that reloads the LAN explorer's listing through the fragment's own load
 * method. Which button was pressed is ignored.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/** Refreshes the LAN explorer. */
public final class LanRefreshClickListener implements DialogInterface.OnClickListener {
    public final FragmentLanExplorer fragment;

    public LanRefreshClickListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadFiles();
    }
}
