/*
 * Counts scan completions on the shared MediaScanTask and, when the count reaches the number of
 * paths and a callback is set, reports the end of scanning: through ReloadRunnable on the UI
 * thread for an Activity context, directly for an IntentService, and not at all for any other
 * context. Example: with three paths, only the third onScanCompleted call notifies.
 */
package app.media.query;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MediaScanTask task;

    public ScanCompletionListener(MediaScanTask scanTask) {
        this.task = scanTask;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        MediaScanTask scanTask = this.task;
        int i = scanTask.count + 1;
        scanTask.count = i;
        // notify only once every path has been scanned
        if (i != scanTask.paths.length || scanTask.callback == null) {
            return;
        }
        Context context = scanTask.context;
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ReloadRunnable(scanTask));
        } else if (!(context instanceof IntentService)) {
        } else {
            try {
                scanTask.callback.onScanFinished();
            } catch (Exception unused) {
            }
        }
    }
}
