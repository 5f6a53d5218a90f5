/*
 * Checks a server-to-server FTP copy in the background and, if it can go ahead, starts
 * FtpCopiaService as a foreground service. doInBackground validates both sessions, rejects a
 * destination that lies inside a selected folder, sorts the selection and scans it with
 * collectFiles for total size, file count and name conflicts on the destination server.
 * onPostExecute then reports errors or hands the conflicts to an OverwriteDialog, whose answers
 * come back through onResult into startService. When there are no conflicts, startService runs
 * directly. notifyFailure reports failure to the callback's CopyFinishedListener.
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
import app.ui.StringUtils;
import app.transfer.FileEntry;
import app.transfer.FtpFileSorter;
import app.transfer.FtpSession;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.ftp.thread.FtpCopiaService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task asincrono che controlla la validita' dell'operazione di copia e che lancia
 * il servizio ftp di copia, se quest'ultima e'
 * possibile.
 */
public class FtpCopyTask extends TransferTask implements OverwriteDialog.ConflictListener<FileEntry> {
    /**
     * Supplies the CopyFinishedListener used by notifyFailure and is passed into the service
     * intent.
     */
    @NonNull
    public final TaskCallback callback;
    /**
     * Scan result from collectFiles: total bytes, file count and conflicting entries. It stays
     * null when doInBackground stops early or the scan fails, and startService reads its totals.
     */
    @Nullable
    public TransferResult<FileEntry> copyCount;
    /**
     * Selection to copy; doInBackground replaces it with its sorted copy.
     */
    public List<FileEntry> files;
    public final String destination;
    /**
     * Set by doInBackground when the destination equals a selected entry or lies below it, so
     * onPostExecute can show that specific error.
     */
    public boolean destinationInsideSource;
    public final FtpSession sourceConfig;
    public final FtpSession destConfig;
    public final WeakReference<Activity> activityRef;

    public FtpCopyTask(
            @NonNull Activity activity,
            @NonNull List<FileEntry> files,
            @NonNull FtpSession sourceConfig,
            @NonNull String destination,
            @NonNull FtpSession destConfig,
            @NonNull TaskCallback callback
    ) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.files = files;
        this.destination = destination;
        this.sourceConfig = sourceConfig;
        this.destConfig = destConfig;
        this.callback = callback;
    }

    /**
     * Called by the OverwriteDialog with a map from each conflicting entry to an integer choice;
     * the map goes straight to startService.
     */
    @Override
    public void onResult(Map<FileEntry, Integer> conflicts) {
        startService(conflicts);
    }

    /**
     * Recursively walks the source entries, listing each folder on the source server. Returns
     * total size, the count of plain files and the files whose target path already exists on the
     * destination server. Returns null if any entry is null or a folder listing yields null.
     * Example: a.txt of 10 bytes plus folder d holding b.txt of 5 bytes that already exists at
     * destination/d/b.txt gives size 15, count 2, conflicts [b.txt].
     */
    @Nullable
    public final TransferResult<FileEntry> collectFiles(@Nullable List<FileEntry> files, @NonNull String destinationDir) {
        if(files == null)
            return null;

        long size = 0;
        int count = 0;
        ArrayList<FileEntry> conflicts = new ArrayList<>();
        for(FileEntry file : files) {
            if(file == null)
                return null;

            // The target path is destinationDir + '/' + name; for a folder it becomes the
            // destination of the recursive call.
            String newConflict = StringUtils.newBuilder(destinationDir).append("/")
                    .append(file.info.name).toString();

            // Only plain files add to size and count and are checked for conflicts; folders
            // contribute only through their children.
            if(!file.isDirectory()) {
                size += file.info.size;
                count++;

                if (FileUtils.remoteFileExists(destConfig, newConflict))
                    conflicts.add(file);
            } else {
                List<FileEntry> children = FtpFileSorter.sortEntries(FileUtils.listFiles(sourceConfig, file.getPath()));
                TransferResult<FileEntry> subfolder = collectFiles(children, newConflict);
                // A failure anywhere in a subtree makes the whole scan fail.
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
     * Builds the service intent from the selection's remote paths, the conflict choices keyed by
     * remote path and the scan totals, then starts FtpCopiaService in the foreground.
     */
    public final void startService(Map<FileEntry, Integer> conflicts) {
        if (files == null || files.isEmpty()) {
            notifyFailure();
            return;
        }
        // While another copy is marked active, this returns without reporting anything.
        if (TransferIntents.copyActive)
            return;

        ArrayList<String> paths = FileUtils.toRemotePaths(files);
        HashMap<String, Integer> conflictPaths = new HashMap<>(conflicts.size());
        for (Map.Entry<FileEntry, Integer> entry : conflicts.entrySet())
            conflictPaths.put(entry.getKey().getPath(), entry.getValue());
        Intent intent = TransferIntents.createIntent(activityRef.get(), FtpCopiaService.class,
                paths, destination,
                conflictPaths, callback, copyCount.totalSize, copyCount.totalCount, false);
        // The service also receives the entries themselves and both servers as strings.
        intent.putExtra("ftp_elements", new ArrayList<>(files));
        intent.putExtra("server_ftp_origine", sourceConfig.server.toString());
        intent.putExtra("server_ftp_destinazione", destConfig.server.toString());

        // If the service cannot be started, the error is logged, a toast is shown and failure is
        // reported.
        try {
            ContextCompat.startForegroundService(activityRef.get(), intent);
        } catch (Exception e) {
            Log.e(FtpCopyTask.class.getSimpleName(), e.getMessage());
            AppUtils.makeColoredToastFromRes(activityRef.get(),
                    R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
            notifyFailure();
        }
    }

    /**
     * Runs off the main thread. Returns false for missing input, so onPostExecute returns
     * silently; otherwise returns true, even when the scan itself fails.
     */
    @Override
    public Boolean doInBackground(Void... params) {
        if(files == null || files.isEmpty() || destination == null
                || sourceConfig == null || sourceConfig.client == null || sourceConfig.server == null
                || destConfig == null || destConfig.client == null || destConfig.server == null)
            return false;

        for(FileEntry file : files) {
            // la destinazione e' il file stesso o una sua sottocartella
            boolean copyIntoItself = false;
            if (file != null) {
                // Walks the destination and each path FileUtils.getParentPath yields from it until
                // null. With a selected folder /a and destination /a/b/c, the path /a is reached
                // and matches.
                for (String path = this.destination; path != null; path = FileUtils.getParentPath(path)) {
                    if (path.equals(file.getPath())) {
                        copyIntoItself = true;
                        break;
                    }
                }
            }
            if(copyIntoItself) {
                // Returns true so onPostExecute reaches the destinationInsideSource branch; the scan is
                // skipped and copyCount stays null.
                destinationInsideSource = true;
                return true;
            }
        }
        // Sorting here fixes the order of the scan and of the entries put in the intent.
        files = FtpFileSorter.sortEntries(files);
        copyCount = collectFiles(files, destination);
        return true;
    }

    /**
     * Reports a failed copy to the listener, if still present, with an empty list and this task's
     * result code 7.
     */
    public final void notifyFailure() {
        CopyFinishedListener progressDialog = callback.getCallback();
        if (progressDialog != null) {
            progressDialog.onCopyFinished(false, destination, new ArrayList<>(), 7);
        }
    }

    /**
     * Closes the progress dialog first, then stops without feedback for invalid or missing input
     * or a gone or finishing activity.
     */
    @Override
    public void onPostExecute(Boolean operationValid) {
        dismissProgress();

        if (files == null || files.isEmpty() || destination == null || !operationValid ||
                activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Checked before copyCount because that path returns without scanning, leaving copyCount
        // null.
        if (destinationInsideSource) {
            TitledDialogBuilder.showMessage(activityRef.get(), R.string.cartella_interna, 2).show();
            notifyFailure();
            return;
        }
        // A null scan means some entry or folder listing was null.
        if (copyCount == null) {
            TitledDialogBuilder.showMessage(activityRef.get(), R.string.impossibile_completare_operazione, 2).show();
            notifyFailure();
            return;
        }
        // Names shown by the dialog, in the same order as the conflicting entries.
        ArrayList<String> conflictNames = new ArrayList<>(copyCount.items.size());
        for (FileEntry fileinfo : copyCount.items)
            conflictNames.add(fileinfo.info.name);
        OverwriteDialog<FileEntry> dialog = new OverwriteDialog<>(activityRef.get(), copyCount.items, conflictNames, this);
        // When the first selected entry already sits in the destination folder,
        // applyToRemaining(2) is used instead of prompting. Otherwise the service starts at once
        // if there are no conflicts, or showNextPrompt opens the dialog.
        if (!files.isEmpty() && files.get(0).parentPath.equals(destination)) {
            dialog.applyToRemaining(2);
        }
        else if(copyCount.items.isEmpty())
            startService(new HashMap<>());
        else
            dialog.showNextPrompt();
    }
}
