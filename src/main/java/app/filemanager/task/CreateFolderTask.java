/*
 * Creates a folder inside a parent directory on a background thread, with a non-cancelable loading
 * dialog while it runs. The background step validates the name, turns an existing folder into an
 * input message, or hands off to the file manager. onPostExecute then shows a message dialog, a
 * success toast or a failure dialog, in that priority, and passes the boolean result to the
 * optional listener.
 */
package app.filemanager.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import app.filemanager.permissions.TitledDialogBuilder;
import app.util.AppUtils;
import app.util.dialog.LoadingDialog;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Crea una nuova cartella in modo asincrono.
 */
public class CreateFolderTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Held weakly so the task does not keep the activity alive; both UI callbacks check it before
     * use.
     */
    public final WeakReference<Activity> activityRef;
    public final FileManager fileManager;
    public final File parentDir;
    public final String folderName;
    public final File newFolder;
    public final Listener listener;
    public String errorMessage;
    public int errorCode;
    public LoadingDialog progressDialog;

    public CreateFolderTask(FileManager fileManager, File parentDir, String folderName,
                            Listener listener) {
        this.activityRef = new WeakReference<>((Activity) fileManager.context);
        this.fileManager = fileManager ;
        this.parentDir = parentDir;
        this.folderName = folderName;
        this.listener = listener;

        // The target is built from the trimmed name, so "  a " maps to "a", but the validity check
        // gets the untrimmed name.
        newFolder = new File(parentDir, folderName.trim());
    }

    @Override
    public void onPreExecute() {
        if (activityRef.get() != null && !activityRef.get().isFinishing())
        {
            progressDialog = LoadingDialog.create(
                    activityRef.get(),
                    null,
                    activityRef.get().getString(R.string.nuova_cartella));
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // A null parent yields false, which ends in the generic failure dialog.
        if (parentDir == null || folderName == null)
            return false;

        try {
            if (!AppUtils.isValidFileName(folderName)) {
                errorMessage = activityRef.get().getString(R.string.nome_non_valido);
                errorCode = 2;
                return false;
            }

            // An existing folder returns true together with an error message, so the message
            // dialog is shown and the listener still receives true.
            if (newFolder.exists()) {
                errorMessage = activityRef.get().getString(R.string.cartella_gia_esistente);
                errorCode = 1;
                return true;
            }

            // getName returns the trimmed name; for example, " docs " becomes
            // createDirectory(parentDir, "docs").
            return fileManager.createDirectory(parentDir, newFolder.getName());
        } catch (Exception e) {
            // Exceptions, including reading strings after the activity was collected, become
            // false.
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Dismissing can throw IllegalArgumentException when the dialog's window is already
        // detached; that exception is ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }

        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Errore di input
        if (errorMessage != null) {
            TitledDialogBuilder.showMessageText(activityRef.get(), errorMessage, errorCode).show();
        }
        // Risultato positivo
        else if (result) {
            // Cartella creata con successo
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.cartella_creata, Toast.LENGTH_LONG).show();
        }
        // Errore
        else {
            TitledDialogBuilder.showMessageText(activityRef.get(), String.format("%s %s",
                    activityRef.get().getString(R.string.impossibile_creare_cartella), newFolder.getAbsolutePath()), 2).show();
        }

        // This point is reached only while the activity is alive.
        if (listener != null)
            listener.onResult(result);
    }

    public interface Listener {
        void onResult(boolean isSuccess);
    }
}
