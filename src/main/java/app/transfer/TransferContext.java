package app.transfer;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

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

    public void startDownload(List<FileEntry> files, File destination, TaskCallback callback, Object options) {
        throw new UnsupportedOperationException("Step 12");
    }
}
