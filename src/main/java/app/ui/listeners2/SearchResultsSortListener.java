/*
 * Sorts the search results again for any button pressed: the files currently shown go through the
 * fragment's fileSorter, the sorted list replaces the adapter's contents, and the list scrolls
 * back to the top so the first sorted item is in view.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import app.filelist.FilesAdapter;
import it.Bratatix.egalfilemanager.fragment.FragmentRisultatiRicercaFiles;

public final class SearchResultsSortListener implements DialogInterface.OnClickListener {

    public final FragmentRisultatiRicercaFiles fragment;

    public SearchResultsSortListener(FragmentRisultatiRicercaFiles fragmentRisultatiRicercaFiles) {
        this.fragment = fragmentRisultatiRicercaFiles;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentRisultatiRicercaFiles fragmentRisultatiRicercaFiles = this.fragment;
        FilesAdapter filesAdapter = fragmentRisultatiRicercaFiles.adapter;
        filesAdapter.updateFiles(fragmentRisultatiRicercaFiles.fileSorter.sortFiles(filesAdapter.displayedFiles));
        fragmentRisultatiRicercaFiles.recyclerView.scrollToPosition(0);
    }
}
