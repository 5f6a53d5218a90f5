/*
 * Creates a folder on an SMB share. The constructor builds a folder URL from the parent path and
 * the trimmed name, ending in a slash. doInBackground validates the name, checks for an existing
 * folder and calls mkdir. On the background thread it fills errorMessage and errorCode.
 * onPostExecute then reads them on the main thread to pick an error dialog or a success toast, and
 * refreshes the listener on any true result.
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
 * Task che crea una nuova cartella sull'archivio remoto SMB.
 */

public class SmbCreateFolderTask extends AsyncTask<Void, Void, Boolean> {

    public final String parentPath;
    public final String folderName;
    public final CreateFolderListener listener;
    public final WeakReference<Activity> activityRef;
    public LoadingDialog progressDialog;
    public SmbFile folder;
    /**
     * Non-null only for an invalid name or an existing folder; it then takes priority over the
     * success toast.
     */
    public String errorMessage;
    /**
     * 2 for an invalid name, 1 for an existing folder; passed straight to showMessageText.
     */
    public int errorCode;

    /**
     * Crea una task per la creazione di una nuova cartella su un archivio SMB remoto.
     */
    public SmbCreateFolderTask(Activity activity,
                               String parentPath, String folderName, NtlmPasswordAuthentication credentials,
                               CreateFolderListener listener) {
        activityRef = new WeakReference<>(activity);
        this.parentPath = parentPath;
        this.folderName = folderName;
        this.listener = listener;
        try {
            folder = new SmbFile(parentPath + folderName.trim() + "/", credentials);
        } catch (MalformedURLException e) {
            // folder stays null, so doInBackground returns false before touching the server.
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
        // Without a live activity no dialog is created, and progressDialog stays null for
        // onPostExecute's check.
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;
        progressDialog = LoadingDialog.create(activityRef.get(), null,
                activityRef.get().getString(R.string.nuova_cartella));
        progressDialog.setCancelable(false);
    }

    /**
     * Ritorna true in caso di successo o di cartella già esistente, false in caso di errore.
     */
    @Override
    public Boolean doInBackground(Void... voids) {

        if (this.parentPath == null || this.folderName == null || folder == null) {
            return false;
        }

        try {

            // Validation uses folderName as given, not the trimmed form used in the URL.
            if (!AppUtils.isValidFileName(folderName)) {
                errorMessage = activityRef.get().getString(R.string.nome_non_valido);
                errorCode = 2;
                return false;
            }

            if (folder.exists()) {
                // Directory già esistente.
                errorMessage = activityRef.get().getString(R.string.cartella_gia_esistente);
                errorCode = 1;
                // Returning true keeps the existing folder on the success path, so the listing
                // still refreshes, while errorMessage shows the dialog.
                return true;
            }

            // Any SMB failure from mkdir lands in the catch below and returns false without a
            // message.
            folder.mkdir();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // With errorMessage still null, onPostExecute falls through to the generic failure
            // dialog naming the folder.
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

        // The dialog is dismissed before this check, so it closes even when the activity is
        // finishing.
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;

        // Checked before result, because an existing folder returns true but must show a dialog,
        // not the toast.
        if (errorMessage != null) {
            TitledDialogBuilder.showMessageText(activityRef.get(), errorMessage, errorCode).show();
        } else if (result) {
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.cartella_creata, Toast.LENGTH_LONG).show();
        } else {
            // Falls back to the raw concatenation when the folder URL could not be built.
            TitledDialogBuilder.showMessageText(activityRef.get(),
                    String.format("%s %s", activityRef.get().getString(R.string.impossibile_creare_cartella),
                            folder != null ? folder.toString() : parentPath + folderName), 2).show();
        }

        if (this.listener != null) {
            // The listener is cast, so any non-null listener must be a FragmentLanExplorer.
            FragmentLanExplorer explorer = (FragmentLanExplorer) this.listener;
            if (result) explorer.onRefresh();
        }

    }

    /**
     * An empty marker interface, used only through the cast in onPostExecute.
     */
    public interface CreateFolderListener{}

}
