/*
 * Checks SMB login details off the main thread. The constructor builds NTLM credentials from the
 * user and password. onPreExecute shows a loading dialog that cannot be cancelled. doInBackground
 * tries to connect and turns the outcome into a code: 0 for success, 1 for rejected credentials, 2
 * for any other error. onPostExecute closes the dialog and passes that code, together with the
 * original url, user and password, to the LoginCallback.
 */
package app.remote.smb;

import android.app.Activity;
import android.os.AsyncTask;

import app.core.SmbUtils;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

/**
 * Task che effettua il login al server.
 */

public class LoginTask extends AsyncTask<Void, Void, Integer> {

    public final String url;
    public final String user;
    public final String password;
    public final LoginCallback listener;
    /**
     * Held weakly so the running task does not keep the activity reachable; onPreExecute reads it
     * once, before the network work starts.
     */
    public final WeakReference<Activity> activityRef;
    public LoadingDialog progressDialog;
    public final NtlmPasswordAuthentication credentials;

    /**
     * @param activity Activity chiamante, utilizzato per la progress dialog.
     */
    public LoginTask(Activity activity, String url, String user, String password,
                     LoginCallback listener) {
        activityRef = new WeakReference<>(activity);
        this.url = url;
        this.user = user;
        this.password = password;
        // The credentials are built once here for doInBackground, while the plain user and
        // password are kept to be handed back unchanged in the callback.
        credentials = SmbUtils.createCredentials(user, password);
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        progressDialog = LoadingDialog.create(activityRef.get(), null,
                activityRef.get().getString(R.string.connessione_in_corso));
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * Tenta la connessione al server. Restituisce 0 in caso di successo, 1 se l'autenticazione
     * fallisce, 2 per gli altri errori.
     */
    @Override
    public Integer doInBackground(Void... voids) {

        int exit;

        try {
            SmbFile file = new SmbFile(url, credentials);
            // Building the SmbFile only parses the URL; connect is the step that reaches the
            // server, so a rejected login surfaces here.
            file.connect();
            exit = 0;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            exit = 2;
        } catch(SmbAuthException e2){
            exit = 1;
        } catch (Exception e3){
            e3.printStackTrace();
            exit = 2;
        }

        return exit;

    }

    @Override
    public void onPostExecute(Integer exit) {
        try {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored){}

        // Runs whether or not the activity is still alive; the callback gets the url under the
        // name server.
        listener.onAuthResult(exit, url, user, password);
    }

    public interface LoginCallback{

        void onAuthResult(int exit, String server, String user, String password);

    }

}
