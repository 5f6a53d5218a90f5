package app.filemanager.properties;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.filemanager.task.FileListOperationHandler;
import app.filemanager.task.ServiceIntentFactory;
import app.media.query.MediaScanTask;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.filemanager.thread.EliminaService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final FileManager fileManager;
    public final FileListOperationHandler operation;
    public final List<File> files;

    public DeleteClickListener(final FileManager fileManager, final FileListOperationHandler operation, final List<File> files) {
        this.fileManager = fileManager;
        this.operation = operation;
        this.files = files;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // delete files as per user's wishes
        final MediaScanTask.ActionListener shareHelper = fileManager.listener;
        // The screen is held weakly by the operation, so it can be collected while the deletion
        // runs; it hears when the media library has been updated.
        operation.directoryRef = new WeakReference<>(shareHelper);
        final Context context = fileManager.context;
        // Deletion runs in EliminaService; this listener only builds and starts the intent.
        Intent intent = ServiceIntentFactory.createIntent(context, EliminaService.class, AppUtils.toPaths(files), operation);
        fileManager.startIntent(intent);
    }
}
