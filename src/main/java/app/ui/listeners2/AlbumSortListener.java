package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentElementiAlbum;

/**
 * Dialog button handler that sorts the album's files again (showAlbumFiles), whatever button
 * index is passed.
 */
public final class AlbumSortListener implements DialogInterface.OnClickListener {

    public final FragmentElementiAlbum fragment;

    public AlbumSortListener(FragmentElementiAlbum fragmentElementiAlbum) {
        this.fragment = fragmentElementiAlbum;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.showAlbumFiles();
    }
}
