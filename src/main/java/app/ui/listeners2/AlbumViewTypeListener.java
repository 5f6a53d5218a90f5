/*
 * Switches the album screen to the view mode chosen in a dialog, using the clicked item index as
 * the mode: selection is left first, the display helper rebuilds the list, the fragment takes up
 * the new adapter, and the index is saved under "tipo_visualizzazione" in the default preferences.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import app.filelist.FilesAdapter;
import it.Bratatix.egalfilemanager.fragment.FragmentElementiAlbum;

public final class AlbumViewTypeListener implements DialogInterface.OnClickListener {

    public final FragmentElementiAlbum fragment;

    public AlbumViewTypeListener(FragmentElementiAlbum fragmentElementiAlbum) {
        this.fragment = fragmentElementiAlbum;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentElementiAlbum fragmentElementiAlbum = this.fragment;
        fragmentElementiAlbum.exitSelection();
        fragmentElementiAlbum.displayHelper.setViewMode(i);
        // Read back after setViewMode so both fields hold the adapter the recycler view now shows.
        fragmentElementiAlbum.selection = fragmentElementiAlbum.adapter = (FilesAdapter) fragmentElementiAlbum.recyclerView.getAdapter();
        fragmentElementiAlbum.getDefaultPreferences().edit().putInt("tipo_visualizzazione", i).apply();
    }
}
