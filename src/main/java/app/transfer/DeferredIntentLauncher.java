package app.transfer;

import android.content.Intent;

import app.ftp.task.ConnectCallback;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Launches an operation's intent once a new connection is open; nothing is launched when the
 * connection failed.
 */
public final class DeferredIntentLauncher implements ConnectCallback {

    public final TransferContext context;

    public final Intent intent;

    public DeferredIntentLauncher(TransferContext context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onConnected(FTPClient client) {
        if (client != null)
            context.launchIntent(intent);
    }
}
