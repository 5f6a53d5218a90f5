/*
 * Overwrites the session's client field with whatever client onConnected receives, null included.
 */
package app.transfer;

import app.ftp.task.ConnectCallback;
import org.apache.commons.net.ftp.FTPClient;

public final class ResultStorer implements ConnectCallback {

    public final FtpSession session;

    @Override
    public final void onConnected(FTPClient client) {
        session.client = client;
    }

    public ResultStorer(FtpSession session) {
        this.session = session;
    }
}
