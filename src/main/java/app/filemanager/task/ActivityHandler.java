package app.filemanager.task;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;

/**
 * Base of the handlers that receive the results of background operations on the main thread.
 * The activity is held weakly; after detach() the subclasses stop delivering results.
 */
public class ActivityHandler extends Handler {
    public final WeakReference<Activity> activityRef;
    /**
     * Set by detach(); subclasses check it before calling their listeners.
     */
    public boolean canceled;
    /**
     * When set, final messages go to showBackgroundMessage instead of a toast or dialog.
     */
    public boolean inBackground;

    public ActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Called when the screen that owns the handler goes away: later messages reach no listener.
     */
    public void detach() {
        canceled = true;
    }

    /**
     * Shows the message as a notification on the "operazioni_channel_id" channel, for results that
     * arrive while the app is not in front.
     */
    public void showBackgroundMessage(String message) {
        Activity activity = activityRef.get();
        if (activity == null)
            return;
        Context context = activity.getApplicationContext();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "operazioni_channel_id")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        manager.notify((int) (System.currentTimeMillis() & 0x7fffffff), builder.build());
    }
}
