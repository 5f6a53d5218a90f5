package app.media.query;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Counts scan completions on the shared helper and fires its callback once the count reaches the
 * number of paths.
 */
public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ShareHelper task;

    public ScanCompletionListener(ShareHelper shareHelper) {
        this.task = shareHelper;
    }

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        ShareHelper shareHelper = this.task;
        int i = shareHelper.count + 1;
        shareHelper.count = i;
        // notify only once every path has been scanned
        if (i != shareHelper.paths.length || shareHelper.callback == null) {
            return;
        }
        Context context = shareHelper.context;
        // An activity gets the callback on its UI thread, an IntentService gets it on the
        // scanner's thread, and any other context gets nothing.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ReloadRunnable(shareHelper));
        } else if (!(context instanceof IntentService)) {
        } else {
            // Exceptions from the callback are swallowed so they do not escape into the scanner's
            // callback thread.
            try {
                shareHelper.callback.onScanFinished();
            } catch (Exception unused) {
            }
        }
    }
}
