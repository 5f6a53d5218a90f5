/*
 * Two-step destination picker for the explorer's selected files. After a storage root is picked, a
 * file chooser opens in it, with the given title as the default name. The target picked there is
 * checked before anything is written. An invalid name shows an error, and an existing target asks
 * for overwrite confirmation. A new target is passed at once to the file manager's copy call,
 * along with the explorer's current operation value.
 */
package app.ui.listeners2;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

import app.filemanager.dialog.PlaylistSaveTask;
import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.StorageChooserDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.util.AppUtils;

import java.io.File;
import java.util.List;

public class FileDestinationPicker implements StorageChooserDialog.StorageChooserListener {
    public final FragmentFilesExplorer explorer;
    public final String title;
    public final List selectedFiles;

    public FileDestinationPicker(FragmentFilesExplorer fragmentFilesExplorer, String str, List list) {
        this.explorer = fragmentFilesExplorer;
        this.title = str;
        this.selectedFiles = list;
    }

    /**
     * Dismissing the storage chooser does nothing, so the selection is simply dropped.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onPathSelected(File file) {
        File file2 = file;
        FragmentFilesExplorer fragmentFilesExplorer = this.explorer;
        FileChooserDialog fileChooserDialog = new FileChooserDialog(fragmentFilesExplorer.getContext(), 1);
        fileChooserDialog.setTitle(R.string.seleziona_destinazione);
        // With a null storage root, the chooser keeps whatever starting folder it already had.
        if (file2 != null) {
            fileChooserDialog.currentDir = file2;
        }
        // The title given to the constructor is offered to the user as the default target name.
        fileChooserDialog.defaultName = this.title;
        fileChooserDialog.listener = new FileChooserDialog.FileChooserListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFileSelected(File file) {
                File file2 = file;
                FileManager fileManager = new FileManager(FileDestinationPicker.this.explorer.getContext(), null);
                // The name is checked first, so an invalid name is reported even when a file of
                // that name already exists.
                if (!AppUtils.isValidFileName(file2.getName()))
                    TitledDialogBuilder.showMessage(FileDestinationPicker.this.explorer.getContext(), R.string.nome_non_valido, 2).show();
                else if (fileManager.fileExists(file2)) {
                    // Reached only for a valid name whose target exists. Nothing is written until
                    // the user confirms, and cancel only closes the dialog.
                    TitledDialogBuilder adb = new TitledDialogBuilder(FileDestinationPicker.this.explorer.getContext());
                    adb.severity = 1;
                    String message = FileDestinationPicker.this.explorer.getString(R.string.sovrascrivi_file, file2.getName());
                    adb.setMessage(message);
                    // On overwrite, the files and target are handed to OverwriteCopyListener, and
                    // nothing is copied here.
                    adb.setPositiveButton(R.string.sovrascrivi, new OverwriteCopyListener(FileDestinationPicker.this, fileManager, FileDestinationPicker.this.selectedFiles, file2));
                    adb.setNegativeButton(android.R.string.cancel, null);
                    adb.create().show();
                } else {
                    // No conflict, so the copy call runs at once with the explorer's operation
                    // value as the mode.
                    fileManager.copyFiles(FileDestinationPicker.this.selectedFiles, file2, FileDestinationPicker.this.explorer.operation);
                }
            }
        };
        fileChooserDialog.create().show();
        // Starts right after the chooser is shown, without waiting for a pick. It is given the
        // storage root, which may be null, and not the chosen target.
        new PlaylistSaveTask(this.explorer.activity, file2, true).execute(new Void[0]);
    }
}
