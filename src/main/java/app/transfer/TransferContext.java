package app.transfer;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.ftp.task.FtpDownloadTask;

import file.copy.dialog.TaskCallback;

import java.io.File;
import java.util.List;

/**
 * What the FTP explorer's operations work with: the activity they report to and the session of
 * the open server (null when none is open).
 */
public class TransferContext {
    public final Activity activity;
    public final FtpSession session;

    public TransferContext(Activity activity, FtpSession session) {
        this.activity = activity;
        this.session = session;
    }

    /** Starts the foreground service of an operation. */
    public void launchIntent(Intent intent) {
        ContextCompat.startForegroundService(activity, intent);
    }

    /**
     * Downloads the entries into the local folder, once the connection is alive; options is
     * unused.
     */
    public void startDownload(final List<FileEntry> files, final File destination, final TaskCallback callback, Object options) {
        session.execute(new Runnable() {
            @Override
            public void run() {
                new FtpDownloadTask(activity, files, session, destination, callback).execute();
            }
        });
    }
}
