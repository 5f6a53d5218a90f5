/*
 * Checks an upload of local files to an FTP folder in the background and, when possible, starts
 * FtpUploadService in the foreground. doInBackground validates the session, sorts the files with
 * hidden ones included and scans them with collectFiles for total size, file count and files whose
 * remote path already exists. onPostExecute starts the service directly when there are no
 * conflicts, or hands them to an OverwriteDialog whose answers return through onResult into
 * startService. The move flag travels with the intent.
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
import app.filemanager.properties.FileSorter;
import file.copy.dialog.OverwriteDialog;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import file.copy.dialog.TransferIntents;
import file.copy.dialog.TransferResult;
import file.copy.dialog.TransferTask;
import app.ui.StringUtils;
import app.transfer.FtpSession;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.ftp.thread.FtpUploadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task asincrono che controlla se ci sono file con stesso nome e che lancia il servizio
 * FTP che effettivamente esegue la copia, se possibile.
 */
public class FtpUploadTask extends TransferTask implements OverwriteDialog.ConflictListener<File> {
    /**
     * Supplies the CopyFinishedListener for notifyFailure and goes into the service intent.
     */
    public final TaskCallback callback;
    /**
     * Lista contenente i risultati relativi all'operazione della ricerca file in background
     */
    @Nullable
    public TransferResult<File> uploadResult;
    /**
     * Replaced by the sorted list in doInBackground.
     */
    public List<File> files;
    /**
     * Remote target folder; conflict paths are built as remoteDir + '/' + name.
     */
    public final String remoteDir;
    public final FtpSession config;
    /**
     * Lists local folders during the scan; initialised in the constructor.
     */
    public final FileManager fileManager;
    public final WeakReference<Activity> activityRef;
    /**
     * Delete the local originals once uploaded (the clipboard's cut).
     */
    public final boolean move;

    public FtpUploadTask(
            @NonNull Activity activity,
            @NonNull List<File> files,
            @NonNull String remoteDir,
            @NonNull FtpSession config,
            @NonNull TaskCallback callback,
            boolean move
    ) {
        super(activity);
        this.fileManager = new FileManager(activity, null);
        this.fileManager.init();
        this.activityRef = new WeakReference<>(activity);
        this.files = files;
        this.config = config;
        this.remoteDir = remoteDir;
        this.callback = callback;
        this.move = move;
    }

    /**
     * Receives the per-file conflict choices from the dialog and starts the service with them.
     */
    @Override
    public void onResult(Map<File, Integer> conflicts) {
        startService(conflicts);
    }

    /**
     * Recursive scan of local files. Plain files add File.length() to the size, are counted once
     * and join the conflicts if their remote path exists on the server. Folders are listed
     * locally, sorted with hidden files included, and scanned against the matching remote
     * subfolder. Null entries or a null listing make the result null. Example: a.txt of 3 bytes
     * and folder d holding b.txt of 7 bytes gives size 10, count 2.
     */
    @Nullable
    public final TransferResult<File> collectFiles(List<File> files, String destinationDir) {
        /*
         * calcola dimensione totale, numero di file e file gia' presenti sul server
         */
        if(files == null)
            return null;

        long size = 0;
        int count = 0;
        ArrayList<File> conflicts = new ArrayList<>();
        for(File file : files) {
            if(file == null)
                return null;

            String newConflict = StringUtils.newBuilder(destinationDir).append("/")
                    .append(file.getName()).toString();
            if(!file.isDirectory()) {
                size += file.length();
                count++;
                if (FileUtils.remoteFileExists(config, newConflict)) {
                    conflicts.add(file);
                }
            } else {
                List<File> subfiles = FileSorter.sortFilesShowingHidden(fileManager.listFiles(file));
                TransferResult<File> subfolder = collectFiles(subfiles, newConflict);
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
     * Builds the intent from the local absolute paths, the conflict choices keyed by absolute
     * path, the scan totals and the move flag, then adds the server. It starts the service in the
     * foreground, but returns silently while a transfer is flagged active.
     */
    public final void startService(Map<File, Integer> conflicts) {
        if (files == null || files.isEmpty()) {
            notifyFailure();
            return;
        } else if (TransferIntents.copyActive) {
            return;
        }

        ArrayList<String> paths = AppUtils.toPaths(files);
        HashMap<String, Integer> conflictPaths = new HashMap<>(conflicts.size());
        for (Map.Entry<File, Integer> entry : conflicts.entrySet())
            conflictPaths.put(entry.getKey().getAbsolutePath(), entry.getValue());
        Intent intent = TransferIntents.createIntent(activityRef.get(), FtpUploadService.class,
                paths, remoteDir,
                conflictPaths, callback, uploadResult.totalSize, uploadResult.totalCount, move);
        intent.putExtra("server_ftp", config.server.toString());
        // Start failures are logged, shown as a toast and reported as failure.
        try {
            ContextCompat.startForegroundService(activityRef.get(), intent);
        } catch (Exception e) {
            Log.e(FtpUploadTask.class.getSimpleName(), e.getMessage());
            AppUtils.makeColoredToastFromRes(activityRef.get(),
                    R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
            notifyFailure();
        }
    }

    /**
     * Returns false only for missing input or session; a failed scan still returns true, with
     * uploadResult null.
     */
    @Override
    public Boolean doInBackground(Void... params) {
        if (files == null || files.isEmpty() || remoteDir == null
                || config == null || config.client == null || config.server == null)
            return false;

        files = FileSorter.sortFilesShowingHidden(files);
        uploadResult = collectFiles(files, remoteDir);
        return true;
    }

    /**
     * Reports a failed upload with an empty list and result code 6, if the listener still exists.
     */
    public final void notifyFailure() {
        CopyFinishedListener dialog = callback.getCallback();
        if (dialog != null) {
            dialog.onCopyFinished(false, remoteDir, new ArrayList<>(), 6);
        }
    }

    /**
     * Closes the progress dialog, then returns silently for invalid input, a failed scan or a gone
     * or finishing activity.
     */
    @Override
    public void onPostExecute(Boolean operationValid) {
        dismissProgress();
        if (files == null || files.isEmpty() || remoteDir == null
                || !operationValid || uploadResult == null
                || activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Each displayed name has any '/' removed and keeps the order of the conflicting files.
        ArrayList<String> conflictNames = new ArrayList<>(uploadResult.items.size());
        for (File fileinfo : uploadResult.items)
            conflictNames.add(fileinfo.getName().replace("/", ""));
        OverwriteDialog<File> dialog = new OverwriteDialog<>(activityRef.get(), uploadResult.items, conflictNames, this);
        // The first file's local parent path is compared with remoteDir, and a match uses
        // applyToRemaining(2). Otherwise the service starts at once when there are no conflicts,
        // and showNextPrompt opens the dialog when there are.
        if (!this.files.isEmpty() && this.files.get(0).getParent().equals(remoteDir))
            dialog.applyToRemaining(2);
        else if(uploadResult.items.isEmpty())
            startService(new HashMap<>());
        else
            dialog.showNextPrompt();
    }
}
