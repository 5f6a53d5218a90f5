/*
 * Reacts to the explorer's clipboard being cleared by hiding the floating button and invalidating
 * the activity's options menu, so that menu is built again on its next display.
 */
package app.ui.listeners2;

import app.filemanager.permissions.ClipboardDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

public final class FilesHideListener implements ClipboardDialog.ClipboardClearListener {

    public final FragmentFilesExplorer fragment;

    public FilesHideListener(FragmentFilesExplorer fragmentFilesExplorer) {
        this.fragment = fragmentFilesExplorer;
    }

    @Override
    public final void onCleared() {
        FragmentFilesExplorer fragmentFilesExplorer = this.fragment;
        fragmentFilesExplorer.floatingButton.hide();
        fragmentFilesExplorer.activity.invalidateOptionsMenu();
    }
}
