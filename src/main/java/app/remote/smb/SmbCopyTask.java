/*
 * Prepares an SMB-to-SMB copy. In the background it sorts the sources, walks them to total their
 * bytes and files, finds names already present at the destination and reads the destination's free
 * space. On the main thread it checks the space, settles conflicts through OverwriteDialog, and
 * then startService packs the paths, conflict choices, totals and both credential pairs into an
 * intent for SmbCopiaService. The dialog's answers come back through onResult, which leads to the
 * same startService.
 */
package app.remote.smb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.SmbUtils;
import app.filemanager.permissions.TitledDialogBuilder;
import app.lan.SmbFileSorter;
import app.util.AppUtils;
import file.copy.dialog.OverwriteDialog;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import file.copy.dialog.TransferIntents;
import file.copy.dialog.TransferResult;
import file.copy.dialog.TransferTask;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.lan.thread.SmbCopiaService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Task per copiare file SMB in una cartella SMB, anche di un altro server: come SmbUploadTask
 * conta file e byte, trova i conflitti e controlla lo spazio, poi avvia SmbCopiaService.
 */
public class SmbCopyTask extends TransferTask implements OverwriteDialog.ConflictListener<SmbFile> {
    public List<SmbFile> sourceFiles;
    public final String sourceUser;
    public final String sourcePassword;
    public SmbFile destination;
    public final NtlmPasswordAuthentication credentials;
    public final String user;
    public final String password;
    public final TaskCallback listener;
    /**
     * Stays 0 if reading it fails, and the space check in onPostExecute then refuses every copy,
     * since any total is at least 0.
     */
    public long freeSpace;
    /**
     * Filled by doInBackground; it is null when the walk failed, and then onPostExecute stops.
     */
    public TransferResult<SmbFile> result;

    public SmbCopyTask(Activity activity, ArrayList<SmbFile> files, String sourceUser, String sourcePassword,
                       String destinationPath, String user, String password, TaskCallback listener) {
        super(activity);
        this.sourceFiles = files;
        this.sourceUser = sourceUser;
        this.sourcePassword = sourcePassword;
        this.user = user;
        this.password = password;
        // Only the destination's pair opens the destination here; the source pair is only handed
        // on to the service.
        this.credentials = SmbUtils.createCredentials(user, password);
        // A malformed URL leaves destination null, and nothing is copied.
        try {
            this.destination = new SmbFile(destinationPath, credentials);
        } catch (IOException ignore) {
        }
        this.listener = listener;
    }

    @Override
    public void onResult(Map<SmbFile, Integer> conflictActions) {
        startService(conflictActions);
    }

    /**
     * Size and count of every file under the sources, and the files already present at their
     * place in the destination; null on errors.
     */
    @Nullable
    public final TransferResult<SmbFile> collectFiles(List<SmbFile> files, SmbFile destination) {
        long size = 0;
        int count = 0;
        ArrayList<SmbFile> included = new ArrayList<>();
        try {
            for (SmbFile file : files) {
                // This is the same name inside the destination folder, and for a folder it becomes
                // the destination of that folder's children in the recursive call.
                SmbFile destinationFile = new SmbFile(destination, file.getName());
                if (!file.isDirectory()) {
                    size += file.length();
                    count++;
                    // Only files count as conflicts; a folder that already exists is descended
                    // into instead, so conflicts are found file by file.
                    if (destinationFile.exists())
                        included.add(file);
                } else {
                    // Children are sorted the same way as the top level, so totals and conflicts
                    // are gathered in that order.
                    List<SmbFile> children = SmbFileSorter.sortFilesShowingHidden(new ArrayList<>(Arrays.asList(file.listFiles())));
                    TransferResult<SmbFile> subfolder = collectFiles(children, destinationFile);
                    // A failure anywhere below aborts the whole walk with null.
                    if (subfolder == null) return null;
                    size += subfolder.totalSize;
                    count += subfolder.totalCount;
                    included.addAll(subfolder.items);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new TransferResult<>(size, count, included);
    }

    public final void startService(Map<SmbFile, Integer> conflictActions) {
        // Controlla se il servizio è già in esecuzione.
        if (TransferIntents.copyActive) return;

        // The service gets the choices keyed by path string, since only paths are put in the
        // intent.
        HashMap<String, Integer> conflictsByPath = new HashMap<>(conflictActions.size());
        for (Map.Entry<SmbFile, Integer> entry : conflictActions.entrySet()) {
            conflictsByPath.put(entry.getKey().getPath(), entry.getValue());
        }
        // This reads the result totals, so it is reached only after onPostExecute has checked that
        // result is not null.
        Intent i = TransferIntents.createIntent(activityRef.get(), SmbCopiaService.class, SmbUtils.toPaths(sourceFiles),
                destination.getPath(), conflictsByPath, listener, result.totalSize, result.totalCount, false);
        i.putExtra("user_origine", sourceUser);
        i.putExtra("pwd_origine", sourcePassword);
        i.putExtra("user", user);
        i.putExtra("pwd", password);
        try {
            ContextCompat.startForegroundService(activityRef.get(), i);
        } catch (Exception e) {
            Log.e(SmbCopyTask.class.getSimpleName(), e.getMessage());
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
            reportError();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Fails without touching the network when there is nothing to copy or the destination URL
        // was malformed.
        if (sourceFiles == null || sourceFiles.isEmpty() || destination == null)
            return false;
        sourceFiles = SmbFileSorter.sortFilesShowingHidden(sourceFiles);
        result = collectFiles(sourceFiles, destination);
        try {
            freeSpace = destination.getDiskFreeSpace();
        } catch (SmbException e) {
            e.printStackTrace();
        }
        // This returns true even when collectFiles failed; onPostExecute checks result for that.
        return true;
    }

    public final void reportError() {
        CopyFinishedListener dialogBuilder = this.listener.getCallback();
        if (dialogBuilder != null) {
            dialogBuilder.onCopyFinished(false, destination.getPath(), new ArrayList<>(0), 4);
        }
    }

    @Override
    public void onPostExecute(Boolean ok) {
        dismissProgress();
        // A finishing or collected activity cannot host the dialogs, so nothing more happens then.
        if (!ok || result == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;

        // Ricontrollo spazio disponibile.
        if (result.totalSize >= freeSpace) {
            // A total equal to the free space is refused too, because the comparison is >=.
            TitledDialogBuilder.showMessage(activityRef.get(), R.string.spazio_insufficiente, 2).show();
            reportError();
            return;
        }

        List<String> itemNames = new ArrayList<>(result.items.size());
        for (SmbFile file : result.items) {
            // jcifs folder names end in a slash, which is removed for the prompt.
            itemNames.add(file.getName().replace("/", ""));
        }
        OverwriteDialog<SmbFile> overwriteDialog = new OverwriteDialog<>(activityRef.get(), result.items, itemNames, this);

        // Incollati nella loro cartella: copiati con un nome libero senza chiedere.
        if (sourceFiles.get(0).getParent().equals(destination.getPath())) {
            // Every conflict gets choice 2 at once; when the sources sit in the destination
            // itself, each source is its own conflict.
            overwriteDialog.applyToRemaining(2);
        } else if (result.items.isEmpty()) {
            // With nothing to ask, the service starts straight away with no choices.
            startService(new HashMap<>());
        } else {
            overwriteDialog.showNextPrompt();
        }
    }
}
