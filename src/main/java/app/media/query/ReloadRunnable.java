/*
 * Runnable posted to the UI thread by ScanCompletionListener to tell the scan task's callback that
 * scanning has finished, ignoring callback exceptions.
 */
package app.media.query;

public final class ReloadRunnable implements Runnable {
    public final MediaScanTask task;

    public ReloadRunnable(MediaScanTask scanTask) {
        this.task = scanTask;
    }

    @Override
    public final void run() {
        MediaScanTask scanTask = this.task;
        scanTask.getClass();
        try {
            scanTask.callback.onScanFinished();
        } catch (Exception unused) {
        }
    }
}
