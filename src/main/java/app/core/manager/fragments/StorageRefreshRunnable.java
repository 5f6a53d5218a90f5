package app.core.manager.fragments;

import it.Bratatix.egalfilemanager.fragment.FragmentMain;

/**
 * Posted after the home screen's storage rows are rebuilt: gives the focus back to the first row
 * of the screen (images), so D-pad navigation starts from the top again.
 */
public class StorageRefreshRunnable implements Runnable {

    public final FragmentMain fragment;

    public StorageRefreshRunnable(FragmentMain fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.imagesLayout.requestFocus();
    }
}
