package lib.common.filemanager.lan.smb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.Bratatix.egalfilemanager.fragment.FragmentServerLan;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

/**
 * Probes one address for an SMB server by connecting to smb://ip/ (exists() would answer true with
 * nothing there); a host that answers is added to the scan's list. The 255th worker to end stops
 * the scan.
 */
public class ScanWorker implements Runnable {
    public final Context context;
    public final String ip;
    public final SmbScanner scanner;

    public ScanWorker(Context context, String ip, SmbScanner scanner) {
        this.context = context;
        this.ip = ip;
        this.scanner = scanner;
    }

    @Override
    public void run() {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            final SmbFile host = new SmbFile("smb://" + ip + "/");
            try {
                host.connect();
            } catch (SmbAuthException e) {
                // the host answers but wants a user: it is listed, the login asks for one
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    ((FragmentServerLan) scanner.listener).adapter.add(host);
                }
            });
        } catch (Exception ignored) {
            // nothing answers at this address
        }
        if (scanner.counter.incrementAndGet() == 255) {
            scanner.running = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    scanner.listener.onScanStopped();
                }
            });
        }
    }
}
