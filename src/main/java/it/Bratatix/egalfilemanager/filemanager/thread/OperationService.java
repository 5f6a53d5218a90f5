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
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the local file operation services. Started with startForegroundService, each runs in
 * the foreground with a notification on "background_channel_id" while it works, and reports to the
 * screen by Message through the Messenger that ServiceIntentFactory put in the Intent: what 1 = ok,
 * 4 = failed, 6 = media library updated; the handler's Data under "listener_data". The transfers
 * (copy, extract, FTP, LAN) report to TaskCallback instead: 1 start, 2 each file, 3 bytes, 6 end,
 * 7 cancelled (TransferIntents.copyActive cleared).
 */
public abstract class OperationService extends IntentService {
    public final int notificationId;
    public final int titleRes;
    public Messenger messenger;
    /** The transfers' bytes copied in all, and when they were last reported. */
    public long totalCopied;
    public long lastReport;
    /** The transfers' conflict answers, move flag, files written and the index of the last one. */
    public HashMap<String, Integer> conflicts;
    public boolean move;
    public final ArrayList<String> copied = new ArrayList<>();
    public int index;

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

    /** Reads the answers and the move flag, marks the copy running and sends message 1. */
    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        conflicts = (HashMap<String, Integer>) intent.getSerializableExtra(TransferIntents.EXTRA_CONFLICTS);
        move = intent.getBooleanExtra(TransferIntents.EXTRA_MOVE, false);
        TransferIntents.copyActive = true;
        Bundle start = new Bundle();
        start.putBoolean("cancella_origine", move);
        start.putInt("tot_files", intent.getIntExtra(TransferIntents.EXTRA_COUNT, 0));
        start.putLong("tot_size", intent.getLongExtra(TransferIntents.EXTRA_SIZE, 0));
        report(1, start);
    }

    /** Message 6, or 7 when the copy was cancelled; the copy is no longer running. */
    public void finish(String destination, int op, boolean success, int doneRes, int failedRes) {
        Bundle end = new Bundle();
        end.putString("path_destinazione", destination);
        end.putInt("tipo_copia", op);
        end.putStringArrayList("files_copiati", copied);
        if (!TransferIntents.copyActive) {
            report(7, end);
        } else {
            end.putBoolean("success", success);
            end.putString("messaggio", getString(success ? doneRes : failedRes));
            report(6, end);
        }
        TransferIntents.copyActive = false;
    }

    /** Message 2: the file the transfer goes on with. */
    public void reportFile(String name, String parent, String destination, long size) {
        Bundle file = new Bundle();
        file.putString("nome_file", name);
        file.putString("path_parent", parent);
        file.putString("path_destinazione", destination);
        file.putLong("dimensione_file", size);
        file.putInt("indice_file", ++index);
        report(2, file);
    }

    /** Copies in to out with the byte messages; false when the copy was cancelled meanwhile. */
    public boolean pump(InputStream in, OutputStream out) throws IOException {
        long fileCopied = 0;
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (!TransferIntents.copyActive)
                return false;
            out.write(buffer, 0, read);
            fileCopied += read;
            totalCopied += read;
            reportBytes(fileCopied, false);
        }
        reportBytes(fileCopied, true);
        return true;
    }
}
