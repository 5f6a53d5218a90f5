package app.ftp.task;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Task per disconnettere dal server FTP
 */
public class DisconnectTask extends AsyncTask<Void, Void, Void> {

    public final j.a.a.a.d.c client;

    // Constructors
    public DisconnectTask(j.a.a.a.d.c client) {
        this.client = client;
    }


    @Override
    public Void doInBackground(Void... voids) {
        // Nothing is done unless o() reports true.
        if (this.client != null && this.client.o()) {
            // Chiudiamo la connessione FTP
            try {
                // Each call has its own try, so an IOException from B() does not skip w().
                this.client.B();
            } catch (IOException ignored) {
            }
            try {
                this.client.w();
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
