/*
 * Renames the search results selected in the adapter to the name typed in the rename dialog,
 * reporting to the fragment's operationListener. The action mode is ended only after selectedFiles
 * has been handed to rename, so the selection is read first.
 */
package app.ui.listeners2;

import app.filemanager.permissions.RenameDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentRisultatiRicercaFiles;

public final class SearchResultsRenameListener implements RenameDialog.RenameListener {

    public final FragmentRisultatiRicercaFiles fragment;

    public SearchResultsRenameListener(FragmentRisultatiRicercaFiles fragmentRisultatiRicercaFiles) {
        this.fragment = fragmentRisultatiRicercaFiles;
    }

    @Override
    public final void onNameChosen(String str) {
        FragmentRisultatiRicercaFiles fragmentRisultatiRicercaFiles = this.fragment;
        fragmentRisultatiRicercaFiles.fileManager.rename(fragmentRisultatiRicercaFiles.adapter.selectedFiles, str, fragmentRisultatiRicercaFiles.operationListener);
        fragmentRisultatiRicercaFiles.finishActionMode();
    }
}
