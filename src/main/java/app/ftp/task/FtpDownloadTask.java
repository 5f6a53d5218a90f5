/*
 * Checks an FTP download into a local folder in the background and, when possible, starts
 * FtpDownloadService in the foreground. doInBackground validates the source session, sorts the
 * selection and scans it with collectFiles for total size, file count and files already present
 * locally. It also reads the destination's free space. onPostExecute compares size with free
 * space, then either starts the service directly or lets an OverwriteDialog resolve conflicts,
 * whose answers reach startService through onResult.
 */
package app.ftp.task;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.device.FileUtils;
import app.filemanager.permissions.TitledDialogBuilder;
import file.copy.dialog.OverwriteDialog;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import file.copy.dialog.TransferIntents;
import file.copy.dialog.TransferResult;
import file.copy.dialog.TransferTask;
import app.transfer.FileEntry;
import app.transfer.FtpFileSorter;
import app.transfer.FtpSession;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.ftp.thread.FtpDownloadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task asincrono che controlla se c'e' spazio sufficiente per la copia nella directory
 * desiderata, che controlla se ci sono file con stesso nome e che lancia il servizio
 * FTP che effettivamente esegue la copia, se possibile.
 *
 */

public class FtpDownloadTask extends TransferTask implements
        OverwriteDialog.ConflictListener<FileEntry> {
    /**
     * Source of the CopyFinishedListener for notifyFailure; also passed into the service intent.
     */
    @NonNull
    public final TaskCallback callback;
    /**
     * Contiene il risultato delle operazioni in background
     */
    @Nullable
    public TransferResult<FileEntry> copyResult;
    /**
     * Replaced by its sorted copy in doInBackground; that order is also the order of the paths
     * sent to the service.
     */
    @Nullable
    public List<FileEntry> files;
    public final File destinationDir;
    /**
     * Tests whether a local target exists and reads free space; it is initialised in the
     * constructor before any background work.
     */
    public final FileManager fileManager;
    public final FtpSession sourceConfig;
    public final WeakReference<Activity> activityRef;
    /**
     * Filled by doInBackground; onPostExecute requires the total size to be strictly below it.
     */
    public long freeSpace;  // indica lo spazio rimanente nella directory

    public FtpDownloadTask(
            @NonNull Activity activity,
            @NonNull List<FileEntry> files,
            @NonNull FtpSession sourceConfig,
            @NonNull File destinationDir,
            @NonNull TaskCallback callback
    ) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.files = files;
        this.destinationDir = destinationDir;
        this.callback = callback;
        this.sourceConfig = sourceConfig;
        this.fileManager = new FileManager(activity, null);
        this.fileManager.init();
    }

    /**
     * Receives the conflict choices from the OverwriteDialog, keyed by entry, and starts the
     * service with them.
     */
    @Override
    public void onResult(Map<FileEntry, Integer> conflicts) {
        startService(conflicts);
    }

    /**
     * Recursive scan. Each plain file adds its size, is counted and is recorded if destinationDir
     * already holds a file of that name. Each folder is listed on the server and scanned against
     * the matching local subfolder. Any null entry or null listing makes the whole result null.
     * Example: x.bin of 40 bytes and folder f holding y.bin of 60 bytes gives size 100, count 2.
     */
    @Nullable
    public final TransferResult<FileEntry> collectFiles(List<FileEntry> files, File destinationDir) {
        /*
         * calcola dimensione totale, numero di file e file gia' presenti nella destinazione
         */
        if(files == null)
            return null;

        long size = 0;
        int count = 0;
        ArrayList<FileEntry> conflicts = new ArrayList<>();
        for(FileEntry file : files) {
            if(file == null)
                return null;

            // Local target for this entry; for a folder it is the destination of the recursive
            // call.
            File newConflict = new File(destinationDir, file.info.name);
            if(!file.isDirectory()) {
                size += file.info.size;
                count++;
                if (fileManager.fileExists(newConflict)) {
                    conflicts.add(file);
                }
            } else {
                List<FileEntry> children = FtpFileSorter.sortEntries(FileUtils.listFiles(sourceConfig, file.getPath()));
                TransferResult<FileEntry> subfolder = collectFiles(children, newConflict);
                if(subfolder == null)
                    return null;
                size += subfolder.totalSize;
                count += subfolder.totalCount;
                conflicts.addAll(subfolder.items);
            }
        }
        return new TransferResult<>(size, count, conflicts);
    }

    /**
     * Turns the remote paths, the conflict choices keyed by remote path and the scan totals into a
     * service intent. It adds the entries and the source server, then starts the service in the
     * foreground.
     */
    public final void startService(Map<FileEntry, Integer> conflicts) {
        if (files == null || files.isEmpty()) {
            notifyFailure();
            return;
        } else if (TransferIntents.copyActive) {
            return;
        }

        ArrayList<String> paths = FileUtils.toRemotePaths(files);
        HashMap<String, Integer> conflictPaths = new HashMap<>(conflicts.size());
        for (Map.Entry<FileEntry, Integer> entry : conflicts.entrySet())
            conflictPaths.put(entry.getKey().getPath(), entry.getValue());
        Intent intent = TransferIntents.createIntent(activityRef.get(), FtpDownloadService.class,
                paths, destinationDir.getAbsolutePath(),
                conflictPaths, callback, copyResult.totalSize, copyResult.totalCount, false);
        intent.putExtra("ftp_elements", new ArrayList<>(files));
        intent.putExtra("server_ftp", sourceConfig.server.toString());

        // Start failures are logged, shown as a toast and reported as failure.
        try {
            ContextCompat.startForegroundService(activityRef.get(), intent);
        } catch (Exception e) {
            Log.e(FtpDownloadTask.class.getSimpleName(), e.getMessage());
            AppUtils.makeColoredToastFromRes(activityRef.get(),
                    R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
            notifyFailure();
        }
    }

    /**
     * Returns false only for missing input or session; after a true result copyResult may still be
     * null if the scan failed.
     */
    @Override
    public Boolean doInBackground(Void... params) {
        if (files == null || files.isEmpty() || destinationDir == null
                || sourceConfig == null || sourceConfig.client == null || sourceConfig.server == null)
            return false;

        // Sorting first fixes the scan order.
        files = FtpFileSorter.sortEntries(files);
        copyResult = collectFiles(files, destinationDir);
        // spazio disponibile nella directory di destinazione
        freeSpace = fileManager.getFreeSpace(destinationDir);
        return true;
    }

    /**
     * Reports a failed download with an empty list and this task's result code 5, if the listener
     * is still there.
     */
    public final void notifyFailure() {
        CopyFinishedListener progressDialog = callback.getCallback();
        if (progressDialog != null) {
            progressDialog.onCopyFinished(false, destinationDir.getAbsolutePath(), new ArrayList<>(), 5);
        }
    }

    /**
     * Closes the progress dialog, then returns silently on invalid input, a failed scan or a gone
     * or finishing activity.
     */
    @Override
    public void onPostExecute(Boolean operationValid) {
        dismissProgress();

        if (files == null || files.isEmpty() || destinationDir == null ||
                !operationValid || copyResult == null ||
                activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // The total must be strictly below the free space, so 100 bytes against 100 free takes the
        // insufficient-space branch.
        if(copyResult.totalSize < freeSpace) {
            // Conflict names for the dialog, in the same order as the conflicting entries.
            ArrayList<String> conflictNames = new ArrayList<>(copyResult.items.size());
            for (FileEntry fileinfo : copyResult.items)
                conflictNames.add(fileinfo.info.name);
            OverwriteDialog<FileEntry> dialog = new OverwriteDialog<>(activityRef.get(), copyResult.items, conflictNames, this);
            // If the first selected entry's parent path equals the local destination path,
            // applyToRemaining(2) is used. Otherwise the service starts directly when there are no
            // conflicts, and showNextPrompt opens the dialog when there are.
            if(!this.files.isEmpty() && this.files.get(0).parentPath.equals(destinationDir.getPath()))
                dialog.applyToRemaining(2);
            else if(copyResult.items.isEmpty())
                startService(new HashMap<>());
            else
                dialog.showNextPrompt();
        } else {
            TitledDialogBuilder.showMessage(activityRef.get(), R.string.spazio_insufficiente, 2).show();
            notifyFailure();
        }
    }
}
