package app.filemanager.task;

import android.app.Activity;

import app.util.AppUtils;
import file.copy.dialog.OverwriteDialog;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.TransferIntents;
import file.copy.dialog.TransferResult;
import file.copy.dialog.TransferTask;

import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.filemanager.thread.CopiaService;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Before a local copy or move: counts the files and bytes and finds the files that already exist
 * at the destination, asks what to do with each (OverwriteDialog), then starts CopiaService.
 * Files pasted into their own folder are copied under a free name without asking.
 */
public class CopyFilesTask extends TransferTask implements OverwriteDialog.ConflictListener<File> {
    public final FileManager fileManager;
    public final List<File> files;
    public final File destination;
    /**
     * The copy's name when one file is copied under another name; null keeps the names.
     */
    public final String targetName;
    public final TaskCallback callback;
    public final boolean move;
    /**
     * Set when the overwrite was confirmed already: every existing target is overwritten.
     */
    public boolean overwrite;
    public TransferResult<File> result;

    public CopyFilesTask(FileManager fileManager, List<File> files, File destination, String targetName,
                         TaskCallback callback, boolean move) {
        super((Activity) fileManager.context);
        this.fileManager = fileManager;
        this.files = new ArrayList<>(files);
        this.destination = destination;
        this.targetName = targetName;
        this.callback = callback;
        this.move = move;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        List<File> conflicts = new ArrayList<>();
        long[] totals = new long[2];
        for (File file : files)
            collect(file, new File(destination, targetName != null ? targetName : file.getName()), totals, conflicts);
        result = new TransferResult<>(totals[0], (int) totals[1], conflicts);
        return true;
    }

    /**
     * Adds the size and count of source (a folder: of what it holds) and the files whose target
     * exists.
     */
    public final void collect(File source, File target, long[] totals, List<File> conflicts) {
        if (source.isDirectory()) {
            for (File child : fileManager.listFiles(source))
                collect(child, new File(target, child.getName()), totals, conflicts);
        } else {
            totals[0] += source.length();
            totals[1]++;
            if (fileManager.fileExists(target))
                conflicts.add(source);
        }
    }

    @Override
    public void onPostExecute(Boolean ok) {
        dismissProgress();
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing())
            return;
        List<String> names = new ArrayList<>();
        for (File file : result.items)
            names.add(targetName != null && files.contains(file) ? targetName : file.getName());
        OverwriteDialog<File> dialog = new OverwriteDialog<>(activity, result.items, names, this);
        if (overwrite)
            dialog.applyToRemaining(1);
        else if (targetName == null && !files.isEmpty() && destination.equals(files.get(0).getParentFile()))
            dialog.applyToRemaining(2);
        else
            dialog.showNextPrompt();
    }

    /**
     * The answers, one per conflict: the copy starts, unless another copy is running.
     */
    @Override
    public void onResult(Map<File, Integer> decisions) {
        if (TransferIntents.copyActive)
            return;
        HashMap<String, Integer> conflicts = new HashMap<>();
        for (Map.Entry<File, Integer> entry : decisions.entrySet())
            conflicts.put(entry.getKey().getAbsolutePath(), entry.getValue());
        Intent intent = TransferIntents.createIntent(fileManager.context, CopiaService.class, AppUtils.toPaths(files),
                destination.getAbsolutePath(), conflicts, callback, result.totalSize, result.totalCount, move);
        intent.putExtra(CopiaService.EXTRA_TARGET_NAME, targetName);
        fileManager.startIntent(intent);
    }
}
