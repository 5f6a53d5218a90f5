package lib.common.filemanager.lan.smb;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/** State of a LAN scan: the pool of ScanWorkers, how many have ended, and who hears the end. */
public class SmbScanner {
    public final Context context;
    public final Listener listener;
    public boolean running;
    public ExecutorService executor;
    public final AtomicInteger counter = new AtomicInteger();

    public SmbScanner(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface Listener {
        void onScanStopped();
    }
}
