package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/** The LAN explorer's floating button, shown while the clipboard holds files: pastes them. */
public final class LanFabClickListener implements View.OnClickListener {
    public final FragmentLanExplorer fragment;

    public LanFabClickListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pasteFiles();
    }
}
