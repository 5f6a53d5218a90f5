package core.base.app.listeners;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentAvviaRicercaDuplicati;
import it.Bratatix.egalfilemanager.tools.duplicati.CercaFilesDuplicatiService;

/**
 * Cancel button of the duplicates search: the service stops at its next file and reports
 * "canceled", which restores the search controls.
 */
public final class CancelDuplicatesSearchListener implements View.OnClickListener {
    public final FragmentAvviaRicercaDuplicati fragment;

    public CancelDuplicatesSearchListener(FragmentAvviaRicercaDuplicati fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CercaFilesDuplicatiService.canceled = true;
    }
}
