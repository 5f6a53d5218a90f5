package app.transfer;

import android.content.Context;

import app.ftp.task.ConnectCallback;
import app.ftp.task.ConnectTask;
import app.ftp.task.ConnectionCheckTask;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The connection to one saved server: the server, the connected client (null until connect
 * succeeds) and the Context the connection and its dialogs were opened from. ActivityMain keeps
 * the open session as ftpSession and closes its client when it is destroyed.
 */
public class FtpSession {
    public final Context context;
    public final CloudSource server;
    public FTPClient client;

    public FtpSession(Context context, CloudSource server) {
        this.context = context;
        this.server = server;
    }

    /**
     * Connects in the background; the client is stored here before the callback hears of it
     * (null when the connection or the login failed).
     */
    public void connect(ConnectCallback callback) {
        new ConnectTask(context, server, new ResultForwarder(this, callback)).execute();
    }

    /**
     * Runs an operation on the server once a NOOP shows the connection is alive; when it is not
     * (dropped by the server, timed out, never opened) it connects again first, and the operation
     * runs only if that succeeds.
     */
    public void execute(final Runnable operation) {
        new ConnectionCheckTask(client, new ConnectionCheckTask.CheckCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    operation.run();
                } else {
                    connect(new ConnectCallback() {
                        @Override
                        public void onConnected(FTPClient session) {
                            if (session != null)
                                operation.run();
                        }
                    });
                }
            }
        }).execute();
    }
}
