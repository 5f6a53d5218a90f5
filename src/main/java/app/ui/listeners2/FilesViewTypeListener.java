/*
 * Switches the files explorer to the view mode chosen in a dialog, using the clicked item index as
 * the mode: selection is left first, the view type manager rebuilds the list, the fragment takes
 * up the new adapter, and the index is saved under "tipo_visualizzazione" in default preferences.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import app.filelist.FilesAdapter;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

public final class FilesViewTypeListener implements DialogInterface.OnClickListener {

    public final FragmentFilesExplorer fragment;

    public FilesViewTypeListener(FragmentFilesExplorer fragmentFilesExplorer) {
        this.fragment = fragmentFilesExplorer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentFilesExplorer fragmentFilesExplorer = this.fragment;
        fragmentFilesExplorer.exitSelection();
        fragmentFilesExplorer.viewTypeManager.setViewMode(i);
        // Read back after setViewMode so both fields hold the adapter the recycler view now shows.
        fragmentFilesExplorer.selection = fragmentFilesExplorer.adapter = (FilesAdapter) fragmentFilesExplorer.recyclerView.getAdapter();
        fragmentFilesExplorer.getDefaultPreferences().edit().putInt("tipo_visualizzazione", i).apply();
    }
}
