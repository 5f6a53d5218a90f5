package it.Bratatix.egalfilemanager.ftp.thread;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Placeholder for the FTP delete service until Step 12 (FTP delete) writes it: only the class
 * FragmentFtpExplorer names.
 */
public class FtpEliminaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Step 12");
    }
}
