package app.ui.listeners2;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesRecenti;
import app.filemanager.permissions.RenameDialog;

/** Applies the chosen rename to the selected recent file. */
public final class RecentFilesRenameListener implements RenameDialog.RenameListener {
    public final FragmentFilesRecenti fragment;

    public RecentFilesRenameListener(FragmentFilesRecenti fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameChosen(String chosenName) {
        // All selected files get the chosen name; the handler hears the result. The list is
        // reloaded afterwards so it shows the result.
        fragment.fileManager.rename(fragment.adapter.selectedFiles, chosenName, fragment.operationListener);
        fragment.reloadFiles();
    }
}
