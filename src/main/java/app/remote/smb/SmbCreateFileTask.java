/*
 * Creates an empty file on an SMB share. The constructor joins the parent path and the trimmed
 * name into one SmbFile. doInBackground validates the name, checks whether the file exists and
 * creates it. Along the way it stores errorMessage and errorCode, which onPostExecute reads on the
 * main thread to choose between an error dialog and a success toast. After any true result,
 * onPostExecute also refreshes the listener.
 */
package app.remote.smb;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import app.filemanager.permissions.TitledDialogBuilder;
import app.util.AppUtils;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Task che crea un nuovo file sull'archivio remoto SMB.
 */

public class SmbCreateFileTask extends AsyncTask<Void, Void, Boolean> {

    public final String parentPath;
    public final String fileName;
    public final CreateFileListener listener;
    public final WeakReference<Activity> activityRef;
    public LoadingDialog progressDialog;
    public SmbFile file;
    /**
     * Set only for an invalid name or an existing file; when it is non-null, onPostExecute shows
     * it instead of the toast.
     */
    public String errorMessage;
    /**
     * Passed as the third argument to showMessageText: 2 for an invalid name, 1 for an existing
     * file.
     */
    public int errorCode;

    /**
     * Crea una task per la creazione di un nuovo file su un archivio SMB remoto.
     */
    public SmbCreateFileTask(Activity activity,
                             String parentPath, String fileName, NtlmPasswordAuthentication credentials,
                             CreateFileListener listener) {
        activityRef = new WeakReference<>(activity);
        this.parentPath = parentPath;
        this.fileName = fileName;
        this.listener = listener;
        try {
            file = new SmbFile(parentPath + fileName.trim(), credentials);
        } catch (MalformedURLException e) {
            // file stays null, which makes doInBackground return false at its first check.
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
        // If the activity is gone, no dialog is made; progressDialog stays null, and onPostExecute
        // checks for that.
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;
        progressDialog = LoadingDialog.create(activityRef.get(), null,
                activityRef.get().getString(R.string.nuovo_file));
        progressDialog.setCancelable(false);
    }

    /**
     * Ritorna true in caso di successo o di file già esistente, false in caso di errore.
     */
    @Override
    public Boolean doInBackground(Void... voids) {

        if (this.parentPath == null || this.fileName == null || file == null) {
            return false;
        }

        try {

            // The check uses fileName as given, not the trimmed form used in the URL.
            if (!AppUtils.isValidFileName(fileName)) {
                errorMessage = activityRef.get().getString(R.string.nome_non_valido);
                errorCode = 2;
                return false;
            }

            // An existing file counts as success: result is true, so the listing is refreshed, but
            // errorMessage makes the user see a dialog instead of the toast.
            if (file.exists()) {
                errorMessage = activityRef.get().getString(R.string.file_esistente, fileName);
                errorCode = 1;
                return true;
            }

            file.createNewFile();
            return true;

        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored){}

        // Closing the dialog comes first; after that, the messages and the refresh are skipped if
        // the activity is gone.
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;

        if (errorMessage != null) {
            TitledDialogBuilder.showMessageText(activityRef.get(), errorMessage, errorCode).show();
        } else if (result) {
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.file_creato_con_successo, Toast.LENGTH_LONG).show();
        } else {
            // Names the target by its URL string, or by the raw concatenation when the SmbFile
            // could not be built.
            TitledDialogBuilder.showMessageText(activityRef.get(),
                    String.format("%s %s", activityRef.get().getString(R.string.impossibile_creare_file),
                            file != null ? file.toString() : parentPath + fileName), 2).show();
        }

        if (this.listener != null) {
            // The listener is cast, so any non-null listener passed in must be a
            // FragmentLanExplorer.
            FragmentLanExplorer explorer = (FragmentLanExplorer) this.listener;
            if (result) explorer.onRefresh();
        }

    }

    /**
     * Carries no methods; it only marks the listener type that onPostExecute casts.
     */
    public interface CreateFileListener {}

}
