/*
 * Creates an empty file in a folder on a background thread, showing a non-cancelable loading
 * dialog meanwhile. doInBackground stores any input error in errorMessage and errorCode.
 * onPostExecute reads them to choose between the error dialog, the success toast and the failure
 * dialog, then hands the result to the optional listener.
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
 * Crea un nuovo file in modo asincrono.
 */
public class CreateFileTask extends AsyncTask<Void, Void, Boolean> {
    public final WeakReference<Activity> activityRef;
    public final FileManager fileManager;
    public final File parentDir;
    public final String fileName;
    public final File newFile;
    public final Listener listener;
    /**
     * Written on the background thread and read in onPostExecute; a non-null message takes
     * precedence over the boolean result.
     */
    public String errorMessage;
    public int errorCode;
    public LoadingDialog progressDialog;

    public CreateFileTask(FileManager fileManager, File parentDir, String fileName,
                          Listener listener) {
        this.activityRef = new WeakReference<>((Activity) fileManager.context);
        this.fileManager = fileManager ;
        this.parentDir = parentDir;
        this.fileName = fileName;
        this.listener = listener;

        // The name is trimmed here but validated untrimmed in doInBackground.
        newFile = new File(parentDir, fileName.trim());
    }

    @Override
    public void onPreExecute() {
        // With no live activity the dialog stays null, which onPostExecute tolerates.
        if (activityRef.get() != null && !activityRef.get().isFinishing())
        {
            progressDialog = LoadingDialog.create(
                    activityRef.get(),
                    null,
                    activityRef.get().getString(R.string.nuovo_file));
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        if (parentDir == null || fileName == null)
            return false;

        // Any exception, including a collected activity while reading strings, ends as false and
        // the generic failure dialog.
        try {
            if (!AppUtils.isValidFileName(fileName)) {
                errorMessage = activityRef.get().getString(R.string.nome_non_valido);
                errorCode = 2;
                return false;
            }

            if (newFile.exists()) {
                errorMessage = activityRef.get().getString(R.string.file_esistente, newFile.getName());
                errorCode = 1;
                // An existing file counts as success: the listener gets true, yet the user sees
                // the message dialog with code 1.
                return true;
            }

            return fileManager.createFile(newFile);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }

        // If the activity is gone, the listener is not called at all.
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Errore di input
        if (errorMessage != null) {
            TitledDialogBuilder.showMessageText(activityRef.get(), errorMessage, errorCode).show();
        }
        // Risultato positivo
        else if (result) {
            // File creato con successo
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.file_creato_con_successo, Toast.LENGTH_LONG).show();
        }
        // Errore
        else {
            // Shows the failure text followed by the absolute path, separated by one space.
            TitledDialogBuilder.showMessageText(activityRef.get(), String.format("%s %s",
                    activityRef.get().getString(R.string.impossibile_creare_file), newFile.getAbsolutePath()), 2).show();
        }

        if (listener != null)
            listener.onResult(result);
    }

    public interface Listener {
        void onResult(boolean isSuccess);
    }
}
