package core.base.app.listeners;

import android.os.Messenger;

import it.Bratatix.egalfilemanager.fragment.FragmentAvviaRicercaDuplicati;
import it.Bratatix.egalfilemanager.tools.duplicati.CercaFilesDuplicatiService;

/**
 * Run shortly after the search screen starts: while a search runs, its results come to this
 * screen from now on.
 */
public final class DuplicatesSearchStartRunnable implements Runnable {
    public final FragmentAvviaRicercaDuplicati fragment;

    public DuplicatesSearchStartRunnable(FragmentAvviaRicercaDuplicati fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (CercaFilesDuplicatiService.running)
            CercaFilesDuplicatiService.resultMessenger = new Messenger(fragment.handler);
    }
}
