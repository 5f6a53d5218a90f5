/*
 * Takes the name typed in the new folder dialog and starts a CreateFolderTask with the file
 * manager, the explorer's current directory, that name and the fragment itself.
 */
package app.ui.listeners2;

import app.filemanager.permissions.NewFolderDialog;
import app.filemanager.task.CreateFolderTask;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

import java.io.File;

public final class FilesNewFolderListener implements NewFolderDialog.NewFolderListener {

    public final FragmentFilesExplorer fragment;

    public FilesNewFolderListener(FragmentFilesExplorer fragmentFilesExplorer) {
        this.fragment = fragmentFilesExplorer;
    }

    @Override
    public final void onNameChosen(String str) {
        FragmentFilesExplorer fragmentFilesExplorer = this.fragment;
        FileManager fileManager = fragmentFilesExplorer.fileManager;
        File file = fragmentFilesExplorer.currentDir;
        // The directory is read when the name arrives rather than when the dialog opened, so the
        // folder is made in whatever folder the explorer shows at that moment.
        new CreateFolderTask(fileManager, file, str, fragmentFilesExplorer).execute(new Void[0]);
    }
}
