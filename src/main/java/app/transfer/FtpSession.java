package app.transfer;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Placeholder for the FTP session until Step 11 (FTP connect) writes it: only the client that
 * ActivityMain disconnects when it closes.
 */
public class FtpSession {
    public FTPClient client;
}
