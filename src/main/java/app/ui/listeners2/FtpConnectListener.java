/*
 * Connection callback for the FTP server screen. On a non-null client it stores the session on the
 * main activity, then replaces the content with an FTP explorer whose path argument is null.
 */
package app.ui.listeners2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ftp.task.ConnectCallback;
import app.transfer.FtpSession;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;
import it.Bratatix.egalfilemanager.fragment.FragmentServerFtp;
import org.apache.commons.net.ftp.FTPClient;

/** Navigates into the FTP explorer after a successful connection. */
public final class FtpConnectListener implements ConnectCallback {
    public final FragmentServerFtp fragment;
    public final FtpSession session;

    public FtpConnectListener(FragmentServerFtp fragment, FtpSession session) {
        this.fragment = fragment;
        this.session = session;
    }

    @Override
    public void onConnected(FTPClient client) {
        // With a null client nothing changes, and the server screen stays in place.
        if (client != null) {
            ActivityMain activity = fragment.activity;
            activity.ftpSession = session;
            Fragment explorer = new FragmentFtpExplorer();
            Bundle bundle = new Bundle();
            // The explorer gets an explicit path key holding null, rather than no key at all.
            bundle.putString("path", null);
            explorer.setArguments(bundle);
            activity.replaceFragment(explorer);
        }
    }
}
