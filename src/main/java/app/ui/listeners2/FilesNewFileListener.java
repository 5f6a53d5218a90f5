/*
 * Takes the name typed in the new file dialog and starts a CreateFileTask with the file manager,
 * the explorer's current directory, that name and the fragment itself.
 */
package app.ui.listeners2;

import app.filemanager.permissions.NewFileDialog;
import app.filemanager.task.CreateFileTask;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

import java.io.File;

public final class FilesNewFileListener implements NewFileDialog.NewFileListener {

    public final FragmentFilesExplorer fragment;

    public FilesNewFileListener(FragmentFilesExplorer fragmentFilesExplorer) {
        this.fragment = fragmentFilesExplorer;
    }

    @Override
    public final void onNameChosen(String str) {
        FragmentFilesExplorer fragmentFilesExplorer = this.fragment;
        FileManager fileManager = fragmentFilesExplorer.fileManager;
        File file = fragmentFilesExplorer.currentDir;
        // The directory is read when the name arrives rather than when the dialog opened, so the
        // file goes into whatever folder the explorer shows at that moment.
        new CreateFileTask(fileManager, file, str, fragmentFilesExplorer).execute(new Void[0]);
    }
}
