package app.lib.filemanager.listeners;

import app.filemanager.permissions.ClipboardDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/** Once the clipboard is emptied, hides the FTP explorer's paste button and its paste items. */
public final class ClipboardListener implements ClipboardDialog.ClipboardClearListener {
    public final FragmentFtpExplorer fragment;

    public ClipboardListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCleared() {
        fragment.fab.hide();
        fragment.activityMain.invalidateOptionsMenu();
    }
}
