package app.ftp.task;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Task per disconnettere dal server FTP
 */
public class DisconnectTask extends AsyncTask<Void, Void, Void> {

    public final FTPClient client;

    // Constructors
    public DisconnectTask(FTPClient client) {
        this.client = client;
    }


    @Override
    public Void doInBackground(Void... voids) {
        // Nothing is done unless the client is connected.
        if (this.client != null && this.client.isConnected()) {
            // Chiudiamo la connessione FTP
            try {
                // Each call has its own try, so an IOException from logout() does not skip disconnect().
                this.client.logout();
            } catch (IOException ignored) {
            }
            try {
                this.client.disconnect();
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
