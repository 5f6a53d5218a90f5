package app.ftp.task;

import android.os.AsyncTask;

import app.translate.GeneralUtilsKt;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;

/**
 * Task che verifica, inviando il comando NOOP, se la connessione FTP è ancora attiva
 */
public class ConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {

    public final FTPClient client;
    public final CheckCallback listener;

    // Constructors
    public ConnectionCheckTask(FTPClient client, CheckCallback listener) {
        this.client = client;
        this.listener = listener;
    }


    @Override
    public Boolean doInBackground(Void... voids) {
        if (this.client == null)
            return false;

        // The NOOP is sent only when isConnected() reports true; otherwise the result is false
        // without contacting the server.
        if (this.client.isConnected()) {
            try {
                // Controllo che il server risponda correttamente al NOOP
                return GeneralUtilsKt.isSuccessfulCode(this.client.sendCommand(FTPCmd.NOOP, null));
            } catch (IOException ignored) {
                // An IOException is reported as false, the same as a failing reply code.
                return false;
            }
        } else return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // The result reaches the listener on the main thread; a null listener drops it.
        if (this.listener != null)
            this.listener.onResult(result);
    }

    // Interface
    public interface CheckCallback {
        void onResult(boolean success);
    }
}
