package app.ui.listeners2;

import app.filemanager.permissions.RenameDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentElementiAlbum;

/**
 * Renames the album's selected files to the chosen name.
 */
public final class AlbumRenameListener implements RenameDialog.RenameListener {

    public final FragmentElementiAlbum fragment;

    public AlbumRenameListener(FragmentElementiAlbum fragmentElementiAlbum) {
        this.fragment = fragmentElementiAlbum;
    }

    @Override
    public final void onNameChosen(String str) {
        FragmentElementiAlbum fragmentElementiAlbum = this.fragment;
        fragmentElementiAlbum.fileManager.rename(fragmentElementiAlbum.adapter.selectedFiles, str, fragmentElementiAlbum.twoListHandler);
        // Selection ends only after it has been handed to rename, since the selection is read
        // above.
        fragmentElementiAlbum.exitSelection();
    }
}
