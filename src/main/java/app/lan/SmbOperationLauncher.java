package app.lan;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.core.SmbUtils;

import jcifs.smb.NtlmPasswordAuthentication;

/** What the LAN explorer's operations need: its activity and the share's credentials. */
public class SmbOperationLauncher {
    public final Activity context;
    public final String user;
    public final String password;
    public final NtlmPasswordAuthentication auth;

    public SmbOperationLauncher(Activity activity, String user, String password) {
        this.context = activity;
        this.user = user;
        this.password = password;
        this.auth = SmbUtils.createCredentials(user, password);
    }

    /** Starts an operation service (in the foreground: it runs on when the app goes away). */
    public void launchService(Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
