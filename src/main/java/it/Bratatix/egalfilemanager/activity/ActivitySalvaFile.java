/*
 * Collects the files handed over by a share intent and saves them wherever the user picks.
 * onCreate turns each received Uri into a File, drops any that cannot be resolved, and closes with
 * an error toast when the action is wrong or nothing is left. Once storage permission is held,
 * showStorageChooser opens a storage picker and then a file chooser started at the chosen storage.
 * The chosen target goes to a FileManager together with one of two TaskCallback hosts. The
 * activity finishes when either dialog is cancelled or the copy reports back through
 * onCopyFinished.
 */
package it.Bratatix.egalfilemanager.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ui.listeners.StorageAccessActivity;
import app.filemanager.dialog.PlaylistSaveTask;
import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.StorageChooserDialog;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import e.a.c.storage.StorageLocator;
import app.device.FileUtils;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a save dialog when the user wants to save one or more files, for example when using the "share"
 * command.
 * Receives and saves the files after the user has chosen a destination.
 * The activity closes when the user closes the dialogs.
 */
public class ActivitySalvaFile extends StorageAccessActivity implements
        CopyFinishedListener {
    /**
     * Host passed to FileManager.saveFiles when more than one file was received.
     */
    public TaskCallback multiSaveCallback;
    /**
     * Filled once in onCreate and read later by the chooser listeners to pick the single-file or
     * multi-file path.
     */
    public List<File> files;
    /**
     * Host passed to FileManager.saveFile when exactly one file was received.
     */
    public TaskCallback operationHost;

    @Override
    public void onCopyFinished(boolean success, String error, List<String> failedPath, int requestedWriteMode) {
        // The activity closes whatever the outcome, so success, error and failedPath are not shown
        // here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Each host receives this activity twice, once as the context and once as the
        // CopyFinishedListener it implements.
        multiSaveCallback = new TaskCallback(this, this);
        operationHost = new TaskCallback(this, this);

        // Let's acquire the files
        Intent intent = getIntent();
        String action = intent.getAction();
        files = new ArrayList<>();
        if(Intent.ACTION_SEND.equals(action)) {
            // ACTION_SEND carries a single Uri; if it cannot be mapped to a File, the list stays
            // empty and the check below closes the activity.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            File file = FileUtils.getFileFromUri(this, uri);
            if(file != null) files.add(file);
        } else if(Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A SEND_MULTIPLE intent without stream extras also leaves the list empty.
            if(uris != null) {
                for(Uri uri : uris) {
                    File file = FileUtils.getFileFromUri(this, uri);
                    if(file != null) files.add(file);
                }
            }
        } else {
            // This activity has been launched in an erroneous manner
            AppUtils.makeColoredToast(this, getString(R.string.errore_salvataggio), Toast.LENGTH_LONG)
                .show();
            finish();
            return;
        }

        // Also reached when every Uri failed to resolve, for example three Uris of which none maps
        // to a File.
        if(files.isEmpty()) {
            AppUtils.makeColoredToast(this, getString(R.string.errore_salvataggio), Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }

        // Without permission, the chooser is shown later from onRequestPermissionsResult once the
        // grant arrives.
        if(getHelper().hasStoragePermission()) {
            showStorageChooser();
        } else getHelper().requestStoragePermission();
    }

    @Override
    public void onDestroy() {
        if(multiSaveCallback != null) multiSaveCallback.detach();
        if(operationHost != null) operationHost.detach();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 55 is handled here. An empty grant array, as when the request is
        // interrupted, counts as a denial and shows the helper's permission dialog instead of the
        // chooser.
        switch(requestCode) {
            case 55:
                if(grantResults.length == 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    getHelper().showPermissionDialog();
                } else showStorageChooser();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the storage chooser, then the destination chooser for the received files
     */
    public final void showStorageChooser() {
        StorageChooserDialog storageChooserDialog = new StorageChooserDialog(this);
        storageChooserDialog.setTitle(R.string.seleziona_destinazione);
        storageChooserDialog.hideIcon = true;
        storageChooserDialog.storages = new StorageLocator(this).getLocationsWithRoot();
        // Not cancelable, so the only way out of the picker is its onCancel, which finishes the
        // activity.
        storageChooserDialog.setCancelable(false);
        storageChooserDialog.listener = new StorageChooserDialog.StorageChooserListener() {
            @Override
            public void onCancel() {
                ActivitySalvaFile.this.finish();
            }

            @Override
            public void onPathSelected(File path) {
                // A new FileManager is built and initialised on every storage selection.
                final FileManager fileManager = new FileManager(ActivitySalvaFile.this, null);
                fileManager.init();
                // 1 for a single file, 2 for more files
                int dialogMode = files.size() == 1 ? 1 : 2;
                FileChooserDialog dialog = new FileChooserDialog(ActivitySalvaFile.this, dialogMode);
                dialog.setTitle(R.string.seleziona_destinazione);
                dialog.setCancelable(false);
                // A null path keeps the dialog's own starting directory.
                if(path != null) dialog.currentDir = path;
                // A name is prefilled only when one file is saved; with several files the dialog
                // runs in mode 2 and suggests no name.
                if(files.size() == 1) dialog.defaultName = files.get(0).getName();
                dialog.listener = new FileChooserDialog.FileChooserListener() {
                    @Override
                    public void onCancel() {
                        ActivitySalvaFile.this.finish();
                    }

                    @Override
                    public void onFileSelected(File result) {
                        // A single file is saved through operationHost, several through
                        // multiSaveCallback; both are released in onDestroy.
                        if(files.size() == 1) fileManager.saveFile(files.get(0), result, operationHost);
                        else fileManager.saveFiles(files, result, multiSaveCallback);
                    }
                };
                dialog.create().show();

                // Runs the background task on the selected directory
                PlaylistSaveTask task = new PlaylistSaveTask(ActivitySalvaFile.this, path, true);
                // The task starts as soon as the file chooser is shown, using the chosen storage
                // path, before the user picks a target.
                task.execute();
            }
        };
        // Whether the list is shown or a location is selected directly is left to showOrSelect.
        storageChooserDialog.showOrSelect();
    }
}
