/*
 * Writes the client it receives, even null, into the session's client field, then passes the same
 * client to the next callback when one exists.
 */
package app.transfer;

import app.ftp.task.ConnectCallback;
import org.apache.commons.net.ftp.FTPClient;

public final class ResultForwarder implements ConnectCallback {

    public final FtpSession session;

    public final ConnectCallback next;

    @Override
    public final void onConnected(FTPClient client) {
        session.client = client;
        if(next != null) {
            next.onConnected(client);
        }
    }

    public ResultForwarder(FtpSession session, ConnectCallback next) {
        this.session = session;
        this.next = next;
    }
}
