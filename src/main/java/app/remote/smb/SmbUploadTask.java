/*
 * Prepares an upload of local files to an SMB folder and hands it to SmbUploadService.
 * doInBackground sorts the sources. collectFiles then walks them for the total size, the file
 * count and the files whose remote target already exists, and the server's free space is read.
 * onPostExecute checks the space, then either starts the service at once or lets OverwriteDialog
 * resolve conflicts, with onResult calling startService. Both routes reach startService only after
 * result is set.
 */
package app.remote.smb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.SmbUtils;
import app.filemanager.properties.FileSorter;
import app.filemanager.permissions.TitledDialogBuilder;
import file.copy.dialog.OverwriteDialog;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import file.copy.dialog.TransferIntents;
import file.copy.dialog.TransferResult;
import file.copy.dialog.TransferTask;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.lan.thread.SmbUploadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Task per caricare uno o più file sul server SMB.
 */

public class SmbUploadTask extends TransferTask implements OverwriteDialog.ConflictListener<File> {

    /**
     * Initialised in the constructor, before collectFiles uses it in the background to list local
     * folders.
     */
    public final FileManager fileManager;

    public final WeakReference<Activity> activityRef;
    public List<File> sourceFiles;
    /**
     * Stays null if the URL is malformed; doInBackground then reports an error and onPostExecute
     * returns early.
     */
    public SmbFile destination;
    public final NtlmPasswordAuthentication credentials;
    public final String user;
    public final String password;
    public final TaskCallback listener;
    /**
     * Stays 0 if getDiskFreeSpace throws. Since totalSize is never negative, the space check then
     * always shows the insufficient-space message.
     */
    public long freeSpace;
    /**
     * Null until doInBackground runs, and also null when collectFiles fails anywhere in the tree.
     */
    public TransferResult<File> result;
    /** Cut and paste: the local originals are deleted once uploaded. */
    public boolean cut;

    public SmbUploadTask(Activity activity, List<File> sourceFiles, String destinationPath, String user, String password,
                         TaskCallback listener) {
        super(activity);
        this.fileManager = new FileManager(activity, null);
        fileManager.init();
        activityRef = new WeakReference<>(activity);
        this.sourceFiles = sourceFiles;
        this.user = user;
        this.password = password;
        // Used for the destination and for every SmbFile that collectFiles builds; the raw user
        // and password also go to the service as Intent extras.
        this.credentials = SmbUtils.createCredentials(user, password);
        try {
            this.destination = new SmbFile(destinationPath, credentials);
        } catch (MalformedURLException ignore){
            // La destinazione resta null.
        }
        this.listener = listener;
    }

    @Override
    public void onResult(Map<File, Integer> conflictActions) {
        startService(conflictActions);
    }

    /**
     * Metodo ricorsivo per il calcolo dello spazio occupato dai file selezionati e il numero di file
     * da copiare. Restituisce una TransferResult con il riassunto.
     * Restitusce null in caso di errori.
     */
    @Nullable
    public final TransferResult<File> collectFiles(List<File> sourceFiles, SmbFile destination, NtlmPasswordAuthentication auth) {
        // A null return means failure. Any null item, malformed URL or SmbException aborts the
        // whole walk rather than giving a partial total.
        if (sourceFiles == null) return null;

        long size = 0;
        int count = 0;
        ArrayList<File> included = new ArrayList<>();

        for (File file : sourceFiles) {

            // Errore.
            if (file == null) return null;

            // File di destinazione.
            SmbFile destinationFile;
            try {
                destinationFile = new SmbFile(destination + file.getName() + "/", auth);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            // Size and count cover every regular file, but included keeps only those whose remote
            // target exists. Example: a folder holding files of 10 and 30 bytes, plus a 5-byte
            // file, gives size 45 and count 3.
            if (!file.isDirectory()) {
                size += file.length();
                count++;
                try {
                    if (destinationFile.exists()){
                        included.add(file);
                    }
                } catch (SmbException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                // Children are listed through FileManager and sorted like the top level, so the
                // conflict prompts follow the same order.
                List<File> childrenFiles = FileSorter.sortFilesShowingHidden(this.fileManager.listFiles(file));
                // Ricorre.
                TransferResult<File> subfolder = collectFiles(childrenFiles, destinationFile, auth);
                // Errore.
                if (subfolder == null) return null;

                // A subfolder's totals and conflicts are merged into this level's, so the top call
                // returns figures for the whole tree.
                size += subfolder.totalSize;
                count += subfolder.totalCount;
                included.addAll(subfolder.items);
            }

        }

        return new TransferResult<>(size, count, included);
    }

    /**
     * Reached from onPostExecute with an empty map when there are no conflicts, or from onResult
     * with the user's choices.
     */
    public final void startService(Map<File, Integer> conflictActions) {

        // Nessun file da caricare.
        if (sourceFiles == null || sourceFiles.isEmpty()) {
            // An empty source list is reported through the copy callback as a failed transfer.
            reportError();
            return;
        }

        // Controlla se il servizio è già in esecuzione.
        if (TransferIntents.copyActive) return;

        ArrayList<String> paths = AppUtils.toPaths(sourceFiles);
        // The Intent carries strings, so each conflict choice is re-keyed by the file's absolute
        // path.
        HashMap<String, Integer> conflictsByPath = new HashMap<>(conflictActions.size());
        for (Map.Entry<File, Integer> entry : conflictActions.entrySet()) {
            conflictsByPath.put(entry.getKey().getAbsolutePath(), entry.getValue());
        }

        // The destination goes by its SMB path. result is non-null here, because onPostExecute
        // returns early when it is null. cut tells the service whether the originals are to be
        // deleted.
        Intent i = TransferIntents.createIntent(activityRef.get(), SmbUploadService.class, paths,
                this.destination.getPath(), conflictsByPath, listener,
                result.totalSize, result.totalCount, cut);
        // The credentials travel as plain extras, and the service rebuilds its own SMB access from
        // them.
        i.putExtra("user", user);
        i.putExtra("pwd", password);
        try {
            // Inizia servizio.
            ContextCompat.startForegroundService(activityRef.get(), i);
        } catch (Exception e) {
            // A failed service start is logged, shown as a toast and reported through the
            // callback, so the caller is not left waiting.
            Log.e(SmbUploadTask.class.getSimpleName(), e.getMessage());
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
            reportError();
        }

    }

    /**
     * Ordina i file, calcola dimensione e numero di file e lo spazio libero sul server.
     */
    @Override
    public Boolean doInBackground(Void... voids) {

        // Only missing sources or a missing destination count as errors here; a failed
        // collectFiles leaves result null and is caught separately in onPostExecute.
        boolean error = false;

        if (sourceFiles != null && !sourceFiles.isEmpty() && destination != null) {
            sourceFiles = FileSorter.sortFilesShowingHidden(sourceFiles);
            result = collectFiles(sourceFiles, destination, credentials);
            try {
                // This is the free space reported for the SMB destination, compared later with the
                // collected total size.
                freeSpace = destination.getDiskFreeSpace();
            } catch (SmbException e) {
                e.printStackTrace();
            }
        } else {
            error = true;
        }

        return !error;

    }

    /**
     * Reports a failed transfer to the listener's callback, when it has one, with the destination
     * path, an empty list and code 2.
     */
    public final void reportError() {
        CopyFinishedListener dialogBuilder = this.listener.getCallback();
        if (dialogBuilder != null) {
            dialogBuilder.onCopyFinished(false, destination.getPath(),
                    new ArrayList<>(0), 2);
        }
    }

    /**
     * Controlli finali e avvio del servizio di upload.
     */
    @Override
    public void onPostExecute(Boolean ok) {

        // Fine.
        dismissProgress();

        // Nessun file o destinazione.
        if (sourceFiles == null || sourceFiles.isEmpty() || destination == null) {
            // Returns silently: nothing was collected, and no callback is made.
            return;
        }

        // Errori.
        if (!ok) return;

        // Object non inizializzato.
        if (this.result == null) return;

        // Context referenced.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            // Without a live activity, neither the dialogs nor the service can be started.
            return;
        }

        // Ricontrollo spazio disponibile.
        if (this.result.totalSize >= freeSpace) {
            // The comparison is >=, so an exact fit is refused too: 100 bytes to upload with 100
            // bytes free shows this message.
            TitledDialogBuilder.showMessage(activityRef.get(), R.string.spazio_insufficiente, 2).show();
            reportError();
            return;
        }

        // Crea lista di nomi.
        List<String> itemNames = new ArrayList<>(this.result.items.size());
        // The dialog labels come from the files' names with any "/" removed, one per conflicting
        // item, in collection order.
        for (File file : this.result.items) {
            // Toglie la "/".
            String name = file.getName().replace("/", "");
            itemNames.add(name);
        }

        // Controlla conflitti.
        OverwriteDialog<File> overwriteDialog = new OverwriteDialog<>(activityRef.get(),
                this.result.items, itemNames, this);

        // Controlla se la cartella di origine coincide con la destinazione.
        if (!sourceFiles.isEmpty() && sourceFiles.get(0).getParent().equals(destination.getPath())) {
            // When the first source's parent path equals the destination path, action 2 is applied
            // to every conflicting item without prompting.
            overwriteDialog.applyToRemaining(2);
        } else {

            // With no conflicts the service starts at once with an empty map. Otherwise onResult
            // starts it after the dialog.
            if (this.result.items.isEmpty()) {
                // No remote file already exists, so there is nothing to resolve and the service
                // starts with no conflict choices.
                startService(new HashMap< >());
            } else {
                // The user answers each conflict in turn; once done, onResult receives the choices
                // and starts the service.
                overwriteDialog.showNextPrompt();
            }

        }

    }

}
