package app.media.query;

/**
 * Runs the helper's scan-finished callback on the posting thread and ignores any exception it
 * throws.
 */
public final class ReloadRunnable implements Runnable {
    public final ShareHelper task;

    public ReloadRunnable(ShareHelper shareHelper) {
        this.task = shareHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShareHelper shareHelper = this.task;
        shareHelper.getClass();
        try {
            shareHelper.callback.onScanFinished();
        } catch (Exception unused) {
        }
    }
}
