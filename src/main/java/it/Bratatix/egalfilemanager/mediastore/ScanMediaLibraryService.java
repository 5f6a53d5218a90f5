package it.Bratatix.egalfilemanager.mediastore;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.media.query.MediaScanTask;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Rescans the media library (Settings): every file under the storages listed in "lista_storages"
 * goes to the media scanner, and the .m3u files among them are registered as playlists first
 * (MediaScanTask). It runs in the foreground; scanning is true from the start of a scan until the scanner
 * has reported every file, and LibraryScanConfirmListener starts no scan while it is. The scan
 * runs on this service's worker thread, which waits there for the scanner's completion (delivered
 * to an IntentService by MediaScanTask), so the service ends when the scan does.
 */
public class ScanMediaLibraryService extends IntentService implements MediaScanTask.ActionListener {
    /**
     * True while a scan runs.
     */
    public static boolean scanning;

    public MediaScanTask helper;
    public CountDownLatch finished;

    public ScanMediaLibraryService() {
        super("ScanMediaLibraryService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        scanning = true;
        Notification notification = new NotificationCompat.Builder(this, "background_channel_id")
                .setSmallIcon(R.drawable.ic_status_bar)
                .setContentTitle(getString(R.string.rescan_media_library))
                .setContentText(getString(R.string.scansione_libreria_in_corso))
                .setOngoing(true)
                .build();
        startForeground(5, notification);
        try {
            List<File> roots = new ArrayList<>();
            for (String path : intent.getStringArrayListExtra("lista_storages")) {
                roots.add(new File(path));
            }
            // With no storage chosen there is nothing to scan (MediaScanTask would not call back).
            if (!roots.isEmpty()) {
                finished = new CountDownLatch(1);
                helper = new MediaScanTask(this);
                helper.pendingFiles = roots;
                helper.callback = this;
                helper.run();
                finished.await();
            }
        } catch (InterruptedException ignored) {
        } finally {
            stopForeground(true);
            scanning = false;
        }
    }

    @Override
    public void onScanFinished() {
        finished.countDown();
    }
}
