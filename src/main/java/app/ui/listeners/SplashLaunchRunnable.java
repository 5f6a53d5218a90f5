package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import it.Bratatix.egalfilemanager.activity.ActivityMain;

/**
 * The end of the splash: starts the main screen and closes the splash.
 */
public class SplashLaunchRunnable implements Runnable {
    private final Activity activity;

    public SplashLaunchRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Closed meanwhile (Back during the splash): the start was left.
        if (activity.isFinishing()) return;
        activity.startActivity(new Intent(activity, ActivityMain.class));
        activity.finish();
    }
}
