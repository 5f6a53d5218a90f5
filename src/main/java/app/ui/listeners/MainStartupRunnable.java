package app.ui.listeners;

import it.Bratatix.egalfilemanager.activity.ActivityMain;

/**
 * Run shortly after the main screen opens without storage permission: asks for it (request 55).
 */
public class MainStartupRunnable implements Runnable {
    public final ActivityMain activity;

    public MainStartupRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The screen may have been closed during the delay.
        if (activity.isFinishing()) return;
        activity.getHelper().requestStoragePermission();
    }
}
