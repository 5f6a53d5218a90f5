/*
 * Receives the folder picked in the second step of copy or move and starts that operation on the
 * album fragment's current selection.
 */
package it.Bratatix.egalfilemanager.fragment;

import app.filemanager.permissions.FileChooserDialog;

import java.io.File;

public class DestinationPickerCallback implements FileChooserDialog.FileChooserListener {

    public final DestinationPicker picker;

    public DestinationPickerCallback(DestinationPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onFileSelected(File folder) {
        // A false move flag copies and a true one moves; both pass the album's copyCallback to the
        // file manager.
        if (!picker.move) {
            //Copia all'interno
            picker.album.fileManager.copy(picker.album.adapter.selectedFiles, folder, picker.album.copyCallback);
        } else {
            //Sposta all'interno
            picker.album.fileManager.move(picker.album.adapter.selectedFiles, folder, picker.album.copyCallback);
        }
    }

    @Override
    public void onCancel() {
        // Operation cancelled
    }

}
