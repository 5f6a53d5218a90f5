package core.base.app.listeners;

import it.Bratatix.egalfilemanager.fragment.FragmentBackupApp;

/**
 * Run shortly after the app backup screen starts: gives the app list the focus.
 */
public final class BackupAppStartRunnable implements Runnable {
    public final FragmentBackupApp fragment;

    public BackupAppStartRunnable(FragmentBackupApp fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.requestFocus();
    }
}
