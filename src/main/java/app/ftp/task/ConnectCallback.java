/*
 * Receives the FTPClient ConnectTask delivers, or null after failure.
 */
package app.ftp.task;

import org.apache.commons.net.ftp.FTPClient;

public interface ConnectCallback {
    void onConnected(FTPClient session);
}
