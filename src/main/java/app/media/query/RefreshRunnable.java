/*
 * Runnable that tells the scan task's callback the scan has finished, ignoring any exception the
 * callback throws.
 */
package app.media.query;

public final class RefreshRunnable implements Runnable {
    public final MediaScanTask task;

    public RefreshRunnable(MediaScanTask scanTask) {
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
