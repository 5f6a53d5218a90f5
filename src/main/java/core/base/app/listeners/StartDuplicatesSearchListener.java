/*
 * Turns the spinner choice into a list of root paths and clears the search state kept in static
 * fields of the service. It then shows the progress and starts the service with those roots and
 * the screen's handler.
 */
package core.base.app.listeners;

import android.view.View;
import android.widget.Spinner;

import app.filemanager.task.ServiceIntentFactory;
import e.a.c.storage.StorageItem;

import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fragment.FragmentAvviaRicercaDuplicati;
import it.Bratatix.egalfilemanager.tools.duplicati.CercaFilesDuplicatiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Start button of the duplicates search: position 0 of the spinner searches all storages, i+1 the
 * storage locations.get(i).
 */
public final class StartDuplicatesSearchListener implements View.OnClickListener {
    public final FragmentAvviaRicercaDuplicati fragment;
    public final Spinner spinner;
    public final List<StorageItem> locations;

    public StartDuplicatesSearchListener(FragmentAvviaRicercaDuplicati fragment, Spinner spinner, List<StorageItem> locations) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.locations = locations;
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> roots = new ArrayList<>();
        int position = spinner.getSelectedItemPosition();
        // With two locations, position 0 gives both paths and position 2 gives locations.get(1).
        if (position == 0) {
            for (StorageItem location : locations)
                roots.add(location.file.getAbsolutePath());
        } else {
            roots.add(locations.get(position - 1).file.getAbsolutePath());
        }
        // Without this reset, a cancel left from an earlier search would stop this one; the next
        // line also drops a messenger set for an earlier screen.
        CercaFilesDuplicatiService.canceled = false;
        CercaFilesDuplicatiService.resultMessenger = null;
        // The previous run's count is cleared before the new run reports.
        fragment.foundCountView.setText(null);
        fragment.setProgressVisible(true);
        new FileManager(fragment.activity, null).startIntent(ServiceIntentFactory.createIntent(
                fragment.activity, CercaFilesDuplicatiService.class, roots, fragment.handler));
    }
}
