package app.ui.listeners2;

import app.filemanager.permissions.ClipboardDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/** Once the clipboard is emptied, hides the LAN explorer's paste button and its paste items. */
public final class LanClipboardListener implements ClipboardDialog.ClipboardClearListener {
    public final FragmentLanExplorer fragment;

    public LanClipboardListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCleared() {
        fragment.fab.hide();
        fragment.activity.invalidateOptionsMenu();
    }
}
