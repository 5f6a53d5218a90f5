package app.ftp.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.filemanager.permissions.TitledDialogBuilder;
import app.transfer.CloudSource;
import app.translate.GeneralUtilsKt;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * AsyncTask che permette la connessione ad un server FTP.
 */
public class ConnectTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Context che ha eseguito il task asincrono
     */
    public final WeakReference<Context> contextRef;
    /**
     * Client per la connessione al server FTP.
     */
    @Nullable
    public FTPClient session;
    /**
     * Configurazione della connessione da effettuare.
     */
    @Nullable
    public final CloudSource config;
    /**
     * Flag per indicare se la password è stata sbagliata.
     */
    public boolean passwordWrong;
    /**
     * Consente di notificare il risultato dell'operazione al thread chiamante
     */
    public final ConnectCallback callback;
    /**
     * Created only when the context is an Activity, so it may stay null.
     */
    public LoadingDialog progressDialog;

    /**
     * Setta il context, la configurazione del server e il callback da notificare.
     */
    public ConnectTask(@Nullable Context ctx, @Nullable CloudSource ftpConfig, @Nullable ConnectCallback callback) {
        contextRef = new WeakReference<>(ctx);
        config = ftpConfig;
        this.callback = callback;
    }

    /**
     * Returns true only after a positive server reply, a successful login call and the settings
     * below. On any failure the callback later receives null, whatever session holds.
     */
    @WorkerThread
    public Boolean connect() {
        // Se l'utente non ha parametri di connessione non ha senso connettersi
        if (config == null)
            return false;

        // creo il client
        int protocol = config.protocol;
        // Protocol 0 creates a plain FTPClient and 1 an FTPSClient.
        if (protocol == 0)
            session = new FTPClient();
        else if (protocol == 1)  // FTPS
            session = new FTPSClient();
        try {
            // connect
            session.setDefaultPort(config.port);
            String encoding = config.encoding;
            if (encoding != null)
                session.setControlEncoding(encoding);
            // nessuna codifica impostata (set before connect, where commons-net detects UTF-8)
            if (config.encoding == null)
                session.setAutodetectUTF8(true);
            session.connect(config.host, session.getDefaultPort());
            // check server's response
            if (!GeneralUtilsKt.isSuccessfulCode(session.getReplyCode())) {
                session.disconnect();
                return false;
            }
            // login
            if (!session.login(config.username, config.password)) {
                // Records a rejected login separately, so onPostExecute can pick the
                // wrong-credentials message.
                passwordWrong = true;
                session.logout();
                session.disconnect();
                return false;
            }
            // other settings
            session.setFileType(FTP.BINARY_FILE_TYPE);
            if (config.connectionMode == 0) {  // passive connection mode
                session.enterLocalPassiveMode();
            } else {  // active connection mode
                session.enterLocalActiveMode();
            }
            session.setSoTimeout(20000);  // set a 20 seconds read timeout

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // disconnect() is tried only when isConnected() is true, and its IOException is ignored
            // so false is still returned.
            if (session.isConnected()) {
                try {
                    session.disconnect();
                } catch (IOException ignore) { }
            }
            return false;
        }
    }

    /**
     * Notifica il risultato del task ai listener delle attività che hanno instaurato
     * la connessione al server FTP
     */
    @Override
    public void onPostExecute(Boolean connected) {
        // Dismissing can throw IllegalArgumentException once the dialog's window is gone; it is
        // ignored so the callback still runs.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        } catch (IllegalArgumentException ignore) { }
        // The error dialog needs a non-finishing Activity and a configuration; otherwise the
        // failure reaches only the callback.
        if (!connected && contextRef.get() != null && (contextRef.get() instanceof Activity) && !((Activity) contextRef.get()).isFinishing() && config != null) {
            String text;
            if (passwordWrong)
                text = contextRef.get().getString(R.string.user_password_errati);
            else
                text = contextRef.get().getString(R.string.impossibile_connettersi, config.host);
            TitledDialogBuilder.showMessageText(contextRef.get(), text, 2).show();
        }

        // The callback runs even when the activity is gone, and receives null on failure.
        if(callback != null)
            callback.onConnected(connected ? session : null);
    }

    @Override
    public void onPreExecute() {
        Context context = contextRef.get();
        if ((context instanceof Activity)) {
            progressDialog = LoadingDialog.create(context, null, contextRef.get().getString(R.string.connessione_in_corso));
            // Not cancelable, so the user cannot dismiss it while the connection is in progress.
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        return connect();
    }
}
