package app.remote.smb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.SmbUtils;
import app.lan.SmbFileSorter;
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
import it.Bratatix.egalfilemanager.lan.thread.SmbDownloadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Task per scaricare uno o più file dal server SMB.
 */

public class SmbDownloadTask extends TransferTask implements OverwriteDialog.ConflictListener<SmbFile> {

    public final FileManager fileManager;

    /**
     * Held weakly so the task does not keep the activity alive. Every use reads it again, and
     * onPostExecute stops if the activity is gone or finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Not final because doInBackground replaces it with the sorted list. The later steps and the
     * overwrite dialog see that order.
     */
    public List<SmbFile> sourceFiles;
    public final File destination;
    public final String user;
    public final String password;
    public final TaskCallback listener;
    /**
     * freeSpace and result are filled by doInBackground and read on the UI thread by onPostExecute
     * and startService.
     */
    public long freeSpace;
    public TransferResult<SmbFile> result;

    public SmbDownloadTask(Activity activity, List<SmbFile> sourceFiles, String user, String password,
                           File destination, TaskCallback listener) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.sourceFiles = sourceFiles;
        this.destination = destination;
        this.listener = listener;
        this.user = user;
        this.password = password;
        // Built and initialised here, before doInBackground calls fileExists and getFreeSpace
        // on it.
        this.fileManager = new FileManager(activity, null);
        fileManager.init();
    }

    /**
     * Called by the overwrite dialog with the chosen action for each conflicting file. Keys are
     * the same SmbFile objects that were passed to the dialog.
     */
    @Override
    public void onResult(Map<SmbFile, Integer> conflictActions) {
        startService(conflictActions);
    }

    /**
     * Metodo ricorsivo per il calcolo dello spazio occupato dai file selezionati e il numero di file
     * da copiare. Restituisce una TransferResult con il riassunto.
     * Restitusce null in caso di errori.
     */
    @Nullable
    public final TransferResult<SmbFile> collectFiles(List<SmbFile> sourceFiles, File destination) {
        // A null return means failure. Any null item, missing file or SmbException anywhere in the
        // tree aborts the whole walk rather than giving a partial total. Size and count cover
        // every regular file, while included keeps only those that fileExists finds at their
        // local target. Example: a folder holding files of 10 and 30 bytes, plus a 5-byte file,
        // gives size 45 and count 3.
        if (sourceFiles == null) return null;

        long size = 0;
        int count = 0;
        ArrayList<SmbFile> included = new ArrayList<>();

        for (SmbFile file : sourceFiles) {

            // Errore.
            if (file == null) return null;

            try {
                if (!file.exists()) return null;
            } catch (SmbException e) {
                return null;
            }

            try {

                // The local tree mirrors the remote one, so children of folder X are checked under
                // destination/X.
                File fileDestination = new File(destination, file.getName());

                if (!file.isDirectory()) {
                    size += file.length();
                    count++;
                    if (this.fileManager.fileExists(fileDestination)) included.add(file);
                } else {
                    SmbFile[] listFiles = file.listFiles();
                    // A folder whose listing is null is skipped, not treated as an error.
                    if(listFiles!= null) {
                        // Copied into a resizable list, since Arrays.asList is fixed-size.
                        List<SmbFile> childrenFiles = new ArrayList<>(Arrays.asList(listFiles));
                        // Ordina.
                        childrenFiles = SmbFileSorter.sortFilesShowingHidden(childrenFiles);
                        // Ricorre.
                        TransferResult<SmbFile> subfolder = collectFiles(childrenFiles, fileDestination);
                        // Errore.
                        if (subfolder == null) return null;

                        size += subfolder.totalSize;
                        count += subfolder.totalCount;
                        included.addAll(subfolder.items);
                    }
                }

            } catch (SmbException e) {
                e.printStackTrace();
                return null;
            }

        }

        return new TransferResult<>(size, count, included);
    }

    /**
     * Empty sources show the error dialog. A transfer already running makes this return silently.
     */
    public final void startService(Map<SmbFile, Integer> conflictActions) {

        // Nessun file da scaricare.
        if (sourceFiles == null || sourceFiles.isEmpty()) {
            reportError();
            return;
        }

        // Controlla se il servizio è già in esecuzione.
        if (TransferIntents.copyActive) return;

        ArrayList<String> paths = SmbUtils.toPaths(sourceFiles);
        // The Intent carries paths, not SmbFile objects, so the conflict choices are re-keyed by
        // getPath().
        HashMap<String, Integer> conflictsByPath = new HashMap<>(conflictActions.size());
        for (Map.Entry<SmbFile, Integer> entry : conflictActions.entrySet()) {
            conflictsByPath.put(entry.getKey().getPath(), entry.getValue());
        }

        // result is set here, because both callers are reached only after onPostExecute has
        // checked it for null.
        Intent i = TransferIntents.createIntent(activityRef.get(), SmbDownloadService.class, paths,
                destination.getAbsolutePath(), conflictsByPath, listener, result.totalSize, result.totalCount, false);
        // Aggiunge credenziali.
        i.putExtra("user", user);
        i.putExtra("pwd", password);
        // Any failure to start the service is shown as the too-many-items toast, followed by the
        // error dialog.
        try {
            // Inizia servizio.
            ContextCompat.startForegroundService(activityRef.get(), i);
        } catch (Exception e) {
            Log.e(SmbDownloadTask.class.getSimpleName(), e.getMessage());
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
            reportError();
        }

    }

    /**
     * Ordina i file, calcola dimensione e numero di file e lo spazio libero nella destinazione.
     */
    @Override
    public Boolean doInBackground(Void... voids) {

        // Only missing sources or a missing destination give false. A null result from
        // collectFiles still returns true and is caught in onPostExecute.
        boolean error = false;

        if (sourceFiles != null && !sourceFiles.isEmpty() && destination != null) {
            sourceFiles = SmbFileSorter.sortFilesShowingHidden(sourceFiles);
            result = collectFiles(sourceFiles, destination);
            freeSpace = this.fileManager.getFreeSpace(destination);
        } else {
            error = true;
        }

        return !error;

    }

    /**
     * Shows a failed result with an empty list. It does nothing if the listener has no dialog
     * builder.
     */
    public final void reportError() {
        CopyFinishedListener dialogBuilder = this.listener.getCallback();
        if (dialogBuilder != null) {
            dialogBuilder.onCopyFinished(false, destination.getAbsolutePath(),
                    new ArrayList<String>(0), 3);
        }
    }

    /**
     * Controlli finali e avvio del servizio di download.
     */
    @Override
    public void onPostExecute(Boolean ok) {

        // Fine.
        dismissProgress();

        // Nessun file o destinazione.
        if (sourceFiles == null || sourceFiles.isEmpty() || destination == null) {
            // The progress dialog is dismissed before any of these early returns, so it closes on
            // every path.
            return;
        }

        // Errori.
        if (!ok) return;

        // Object non inizializzato.
        if (this.result == null) return;

        // Context reference.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        // Ricontrollo spazio disponibile.
        if (this.result.totalSize >= freeSpace) {
            TitledDialogBuilder.showMessage(activityRef.get(), R.string.spazio_insufficiente, 2).show();
            reportError();
            return;
        }

        // Crea lista di nomi.
        List<String> itemNames = new ArrayList<>(this.result.items.size());
        for (SmbFile file : this.result.items) {
            // Toglie la "/".
            String name = file.getName().replace("/", "");
            itemNames.add(name);
        }

        // Controlla conflitti.
        OverwriteDialog<SmbFile> overwriteDialog = new OverwriteDialog<>(activityRef.get(),
                this.result.items, itemNames, this);

        // Controlla se la cartella di origine coincide con la destinazione.
        if (!sourceFiles.isEmpty() && sourceFiles.get(0).getParent().equals(destination.getPath())) {
            overwriteDialog.applyToRemaining(2);
        } else {

            // With no conflicts the service starts at once with an empty map. Otherwise the user
            // resolves them first, and onResult starts it.
            if (this.result.items.isEmpty()) {
                startService(new HashMap<>());
            } else {
                overwriteDialog.showNextPrompt();
            }

        }

    }

}
