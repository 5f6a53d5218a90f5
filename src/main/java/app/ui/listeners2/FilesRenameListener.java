package app.ui.listeners2;

import app.filemanager.permissions.RenameDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

/**
 * Renames the explorer's selected files to the chosen name.
 */
public final class FilesRenameListener implements RenameDialog.RenameListener {

    public final FragmentFilesExplorer fragment;

    public FilesRenameListener(FragmentFilesExplorer fragmentFilesExplorer) {
        this.fragment = fragmentFilesExplorer;
    }

    @Override
    public final void onNameChosen(String str) {
        FragmentFilesExplorer fragmentFilesExplorer = this.fragment;
        fragmentFilesExplorer.fileManager.rename(fragmentFilesExplorer.adapter.selectedFiles, str, fragmentFilesExplorer.operationListener);
        // Selection ends only after it has been handed to rename, since the selection is read
        // above.
        fragmentFilesExplorer.exitSelection();
    }
}
