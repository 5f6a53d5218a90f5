package app.core.common.ui;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

/**
 * Run on its own thread when a screen starts: loads the app's preferences (the theme among them)
 * from the disk, so the screen's own reads of them do not wait on the main thread.
 */
public class ThemeLoader implements Runnable {
    public final WeakReference<Activity> activityRef;

    public ThemeLoader(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (activity != null)
            PreferenceManager.getDefaultSharedPreferences(activity).getString("tema", "light");
    }
}
