/*
 * Handles the first step of copy or move: once a storage is chosen, it opens a folder chooser that
 * starts in that storage. It also keeps the album fragment and the move flag for
 * DestinationPickerCallback.
 */
package it.Bratatix.egalfilemanager.fragment;

import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.StorageChooserDialog;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

public class DestinationPicker implements StorageChooserDialog.StorageChooserListener {

    public final FragmentElementiAlbum album;
    public final boolean move;

    public DestinationPicker(FragmentElementiAlbum album, boolean move) {
        this.album = album;
        this.move = move;
    }

    @Override
    public void onPathSelected(final File path) {
        //Scegli la cartella di destinazione
        FileChooserDialog fileChooser = new FileChooserDialog(album.getContext(), 0);
        fileChooser.setTitle(R.string.seleziona_destinazione);
        // A null path leaves the chooser's default directory unchanged, yet scanFile is still
        // called with the same path afterwards.
        if (path != null)
            fileChooser.currentDir = path;
        fileChooser.listener = new DestinationPickerCallback(this);
        fileChooser.create().show();

        album.scanFile(path);
    }

    @Override
    public void onCancel() {
        // Operation cancelled
    }

}
