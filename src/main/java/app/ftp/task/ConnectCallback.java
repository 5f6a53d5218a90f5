package app.ftp.task;

import j.a.a.a.d.FTPClient;

public interface ConnectCallback {
    /**
     * Receives the connected client, or null when ConnectTask fails or has no configuration.
     */
    void onConnected(FTPClient session);
}
