/*
 * Creates a folder on the FTP server off the UI thread and reports the outcome. onPreExecute
 * builds a non-cancelable loading dialog. doInBackground checks the name, looks for an existing
 * entry and calls makeDirectory, storing a message and a code when it stops early. onPostExecute
 * closes the dialog, shows that message, a success toast or a failure dialog, and reloads the
 * explorer on success. The activity is held through a WeakReference, and nothing is shown unless
 * it is still present and not finishing.
 */
package app.ftp.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import app.device.FileUtils;
import app.filemanager.permissions.TitledDialogBuilder;
import app.transfer.FtpSession;
import app.util.AppUtils;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

import java.lang.ref.WeakReference;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Task per la creazione delle cartelle
 */
public class CreateFolderTask extends AsyncTask<Void, Void, Boolean> {

    public final WeakReference<Activity> activityRef;
    public final String fullPath;
    public final String basePath;
    public final FolderCreatedListener listener;
    public final FTPClient client;
    public final String folderName;
    public String errorMessage;
    public int errorCode;
    public LoadingDialog progressDialog;

    // Constructors
    public CreateFolderTask(Activity activity, String parentPath, String folderName, FtpSession config, FolderCreatedListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.folderName = folderName;
        this.listener = listener;
        this.client = config.client;
        this.basePath = config.server.path;

        // For example, parentPath "/pub" and folderName "docs" give "/pub/docs"; if either is
        // null, fullPath stays null and doInBackground returns false at once.
        if (parentPath != null && folderName != null)
            this.fullPath = parentPath + "/" + folderName;
        else this.fullPath = null;
    }

    // Background
    @Override
    public Boolean doInBackground(Void... voids) {
        if (this.fullPath != null && this.client != null) {
            try {
                if (AppUtils.isValidFileName(this.folderName)) {
                    // Controllo se la cartella esiste già
                    if (FileUtils.exists(this.client, FileUtils.remotePath(this.basePath, this.fullPath))) {
                        // An existing folder returns true with errorMessage set. onPostExecute
                        // checks errorMessage first, so the message dialog replaces the success
                        // toast, while the explorer is still reloaded because the result is true.
                        this.errorMessage = activityRef.get().getString(R.string.cartella_gia_esistente);
                        this.errorCode = 1;
                        return true;
                    }

                    // Creo la directory
                    return this.client.makeDirectory(FileUtils.remotePath(this.basePath, this.fullPath));
                } else {
                    this.errorMessage = activityRef.get().getString(R.string.nome_non_valido);
                    this.errorCode = 2;
                    return false;
                }
            } catch (Exception ex) {
                // Any exception ends with false and no errorMessage, which leads to the generic
                // failure dialog.
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // An IllegalArgumentException from closing the dialog is ignored so the result is still
        // reported.
        try {
            // Chiudo il progressDialog
            if (this.progressDialog != null && this.progressDialog.isShowing())
                this.progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }

        // Mostro l'esito e, se la cartella è stata creata, aggiorno l'explorer
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (this.errorMessage != null)
                TitledDialogBuilder.showMessageText(activityRef.get(), this.errorMessage, this.errorCode).show();
            else if (result)
                AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.cartella_creata, Toast.LENGTH_LONG).show();
            else {
                // basePath is joined directly to fullPath; for example "/root" and "/pub/docs"
                // give "/root/pub/docs".
                final String errorString = String.format("%s %s",
                        activityRef.get().getString(R.string.impossibile_creare_cartella),
                        basePath + fullPath);
                TitledDialogBuilder.showMessageText(activityRef.get(), errorString, 2).show();
            }

            if (this.listener != null) {
                // The listener must be a FragmentFtpExplorer, since it is cast without a check.
                final FragmentFtpExplorer explorer = (FragmentFtpExplorer) this.listener;
                if (result)
                    explorer.reloadFiles();
            }
        }
    }

    @Override
    public void onPreExecute() {
        this.progressDialog = LoadingDialog.create(this.activityRef.get(), null,
                this.activityRef.get().getString(R.string.nuova_cartella));
        this.progressDialog.setCancelable(false);
    }

    public interface FolderCreatedListener {
    }
}
