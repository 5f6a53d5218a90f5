package it.Bratatix.egalfilemanager.filemanager.thread;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import app.filemanager.task.ServiceIntentFactory;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the local file operation services. Started with startForegroundService, each runs in
 * the foreground with a notification on "background_channel_id" while it works, and reports to the
 * screen by Message through the Messenger that ServiceIntentFactory put in the Intent: what 1 = ok,
 * 4 = failed, 6 = media library updated; the handler's Data under "listener_data".
 */
public abstract class OperationService extends IntentService {
    public final int notificationId;
    public final int titleRes;
    public Messenger messenger;
    /** The transfers' bytes copied in all, and when they were last reported. */
    public long totalCopied;
    public long lastReport;

    public OperationService(String name, int notificationId, int titleRes) {
        super(name);
        this.notificationId = notificationId;
        this.titleRes = titleRes;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(notificationId, new NotificationCompat.Builder(this, "background_channel_id")
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(titleRes))
                .setProgress(0, 0, true)
                .build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        messenger = intent.getParcelableExtra(ServiceIntentFactory.EXTRA_MESSENGER);
        List<File> files = new ArrayList<>();
        for (String path : intent.getStringArrayListExtra(ServiceIntentFactory.EXTRA_PATHS))
            files.add(new File(path));
        run(files, intent);
    }

    /**
     * Does the operation on the files, on the service's own thread.
     */
    public abstract void run(List<File> files, Intent intent);

    /**
     * Sends what to the handler, with data under "listener_data"; a screen gone meanwhile gets
     * nothing.
     */
    public final void send(int what, Serializable data) {
        Message msg = Message.obtain(null, what);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listener_data", data);
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Bytes copied, at most every 100 ms and at the end of each file.
     */
    public void reportBytes(long fileCopied, boolean force) {
        long now = SystemClock.uptimeMillis();
        if (!force && now - lastReport < 100)
            return;
        lastReport = now;
        Bundle bytes = new Bundle();
        bytes.putLong("bytes_copiati_file", fileCopied);
        bytes.putLong("tot_bytes_copiati", totalCopied);
        report(3, bytes);
    }

    public void report(int what, Bundle data) {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException ignored) {
        }
    }
}
