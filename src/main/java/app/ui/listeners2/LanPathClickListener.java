/*
 * Dialog button handler that leaves the LAN explorer and opens a local file explorer at the stored
 * path, whichever button was pressed.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import java.io.File;

/** Opens the given local path in the file explorer. */
public final class LanPathClickListener implements DialogInterface.OnClickListener {
    public final FragmentLanExplorer fragment;
    public final String path;

    public LanPathClickListener(FragmentLanExplorer fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or empty path makes the click do nothing, so the LAN screen stays open.
        if (path != null && !path.isEmpty()) {
            fragment.activity.replaceFragment(FragmentFilesExplorer.newInstance(new File(path)));
        }
    }
}
