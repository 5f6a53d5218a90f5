/*
 * Uploads one file to an FTP server and, once the transfer succeeds, sends a GET request to a
 * notification URL that carries the file name and the stored translator email. onPreExecute shows
 * a blocking indeterminate dialog. doInBackground decrypts the connection values with
 * KeyedStringCipher, stores the file in binary passive mode and returns whether storeFile
 * succeeded. onPostExecute dismisses the dialog and records the outcome in shared preferences. The
 * listener must be an ActivityTranslatorTraduci because onPostExecute casts it, and UploadListener
 * itself declares no methods.
 */
package app.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.util.listener.ActivityOkClickListener;
import app.util.crypto.KeyedStringCipher;
import app.util.dialog.LoadingDialog;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorTraduci;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class UploadTask extends AsyncTask<File, Void, Boolean> {
    public final WeakReference<Activity> activity;
    public final UploadListener listener;
    public LoadingDialog progressDialog;
    /**
     * Set from the first execute argument, and only that one is used; a null file makes
     * FileInputStream throw after login, so the task returns false.
     */
    public File file;

    public UploadTask(Activity activity, UploadListener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        if (activity.get() != null && !activity.get().isFinishing()) {
            progressDialog = new LoadingDialog(activity.get());
            progressDialog.setTitle(R.string.tr_translator_tool);
            progressDialog.setMessage(activity.get().getString(R.string.tr_upload_traduzione));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public Boolean doInBackground(File... file) {
        this.file = file[0];
        FileInputStream mUploadStream = null;
        FTPClient mFtp = null;

        try {
            // The three fixed cipher texts decrypt to the values passed below to connect and login
            // as host, user name and password.
            final KeyedStringCipher cipher = new KeyedStringCipher("5sjf8ckrd84d4rf0");
            final String host = cipher.decrypt("9f2c23351e0fed980833faa1782656c146adba95ee46ed50f9b18e22b659860a2dd4ca690bd03cfe3323e0820407cb64");
            final String username = cipher.decrypt("f436ecc0eb70bfa95cdf5f48c3fb020e3e8f6da5da5990715996f5d22ba57acf996073e02daca3ee13b8046c133a2930");
            final String password = cipher.decrypt("3b5a1326fcc08f1b709667652d956c521beee243258f6c13ffd3dd0bbeb90130");

            mFtp = new FTPClient();
            mFtp.connect(host);
            // Only a successful connect reply goes on to login; otherwise the client disconnects
            // and false is returned. A refused login falls through to return false, and the
            // finally block disconnects.
            if (GeneralUtilsKt.isSuccessfulCode(mFtp.getReplyCode())) {
                if (mFtp.login(username, password)) {
                    // Binary transfer in local passive mode
                    mFtp.setFileType(FTP.BINARY_FILE_TYPE);
                    // FTP's default ASCII type may rewrite line endings, which would corrupt a
                    // binary archive; passive mode has the client open the data connection itself.
                    mFtp.enterLocalPassiveMode();

                    mFtp.changeWorkingDirectory("www.apphost.example/wp-content/uploads/translate/TranslateTool");

                    mUploadStream = new FileInputStream(this.file);
                    String fileName = this.file.getName();
                    // The remote file keeps the local file name, so a later upload with the same
                    // name goes to the same remote path.
                    boolean ritorno = mFtp.storeFile(fileName, mUploadStream);

                    mFtp.logout();

                    mFtp.disconnect();

                    // The notification runs only after the file was stored, and its outcome never
                    // changes the returned value.
                    if (ritorno) {
                        // Notifica caricamento completato
                        final String urlFormat = "https://www.apphost.example/wp-content/uploads/translate/notify_upload.php?file=%s&mail=%s";
                        HttpURLConnection connection = null;
                        try {
                            SharedPreferences preferences = activity.get().getSharedPreferences("TranslateTool", Context.MODE_PRIVATE);
                            // With no saved email, String.valueOf turns null into the text "null",
                            // and that text is what gets sent.
                            String emailTraduttore = preferences.getString("mail_traduttore", null);

                            String link = String.format(Locale.ENGLISH, urlFormat,
                                    URLEncoder.encode(fileName, "UTF-8"),
                                    URLEncoder.encode(String.valueOf(emailTraduttore), "UTF-8"));
                            URL url = new URL(link);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                            // getResponseCode is what actually sends the request; without this
                            // call the GET would not go out.
                            Log.d("CaricaSuFtp", "Notifica caricamento file. Response code: " + connection.getResponseCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // connection stays null if building the URL fails, and the
                                // resulting exception is swallowed here.
                                connection.disconnect();
                            } catch (Exception ignored) {}
                        }
                    }
                    return ritorno;
                }
            } else {
                mFtp.disconnect();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each cleanup is wrapped separately, so a stream that was never opened or a client
            // already disconnected does not stop the next step.
            try {
                mUploadStream.close();
            } catch (Exception ignored) {}
            try {
                if (mFtp.isConnected()) mFtp.disconnect();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {}

        if (listener != null) {
            ActivityTranslatorTraduci traduci = (ActivityTranslatorTraduci) listener;
            // On success the pending-send flag is cleared and a waiting-for-update flag is set in
            // the screen's own preferences.
            if (result) {
                traduci.daInviare = false;
                SharedPreferences.Editor editor = traduci.prefs.edit();
                editor.putBoolean("da_inviare", traduci.daInviare);
                editor.putBoolean("attesa_aggiornamento", true);
                editor.apply();
                // Only when zipTraduzioneDaModificare is null are the language name and the
                // current time saved to the TranslateTool preferences.
                if (traduci.zipTraduzioneDaModificare == null) {
                    SharedPreferences.Editor settingsEditor = traduci.getSharedPreferences("TranslateTool", Context.MODE_PRIVATE).edit();
                    settingsEditor.putString("ultima_lingua_impostata", traduci.nomeLingua);
                    settingsEditor.putLong("data_invio_nuova_lingua", System.currentTimeMillis());
                    settingsEditor.apply();
                }
                // Any failure while building or showing the confirmation dialog is ignored, so
                // setResult below still runs.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(traduci);
                    builder.setTitle(R.string.tr_traduzione_inviata_titolo);
                    builder.setMessage(traduci.getString(R.string.tr_traduzione_inviata_msg) + "\n"
                            + traduci.getString(R.string.tr_attendi_qualche_giorno));
                    builder.setPositiveButton(android.R.string.ok, new ActivityOkClickListener(traduci));
                    builder.create().show();
                } catch (Exception ignored) {}
                // RESULT_OK is set whether or not the dialog appeared.
                traduci.setResult(Activity.RESULT_OK, new Intent());
            } else {
                traduci.showMessage(R.string.tr_attenzione, R.string.tr_upload_errore);
            }
        }
    }

    public interface UploadListener {}
}
