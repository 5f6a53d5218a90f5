package app.remote.smb;

import android.os.AsyncTask;

import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Task che ottiene la lista dei file remoti contenuti in una cartella remota SMB.
 */
public class SmbListTask extends AsyncTask<Void, Void, SmbFile[]> {

    public final String url;
    public final ListFilesListener listener;
    public SmbFile smbFile;

    /**
     * Task per ottenere la lista di file remoti contenuti nel path fornito.
     *
     * @param url             Server con path assoluto della risorsa condivisa.
     * @param credentials Credenziali.
     */
    public SmbListTask(String url, NtlmPasswordAuthentication credentials,
                       ListFilesListener listener) {
        this.url = url;
        this.listener = listener;
        try {
            // A malformed URL leaves smbFile null, so doInBackground returns null.
            smbFile = new SmbFile(url, credentials);
        } catch (MalformedURLException e) {
            smbFile = null;
            e.printStackTrace();
        }
    }

    @Override
    public SmbFile[] doInBackground(Void... voids) {
        // Any failure yields null, so the listener gets null for an error and an array for a
        // readable folder, even an empty one.
        SmbFile[] smbFiles = null;
        try {
            if (this.smbFile != null) {
                smbFiles = this.smbFile.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smbFiles;
    }

    @Override
    public void onPostExecute(SmbFile[] files) {
        // An IllegalStateException from showFiles is only logged.
        if (listener != null) {
            try {
                this.listener.showFiles(url, files);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ListFilesListener {
        void showFiles(String currentFolder, SmbFile[] files);
    }

}
