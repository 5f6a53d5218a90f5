/*
 * Bundles an upload of local files to the server. When run, it builds an FtpUploadTask from these
 * fields, taking the activity and the session from the transfer context at that moment rather than
 * at construction.
 */
package app.lib.filemanager.ftp;

import app.ftp.task.FtpUploadTask;
import app.transfer.TransferContext;

import file.copy.dialog.TaskCallback;

import java.io.File;
import java.util.List;

/**
 * Uploads the clipboard's local files into a folder of the open server; deleteOriginals for a cut.
 */
public final class PasteFilesTask implements Runnable {
    public final TransferContext operations;
    public final List<File> files;
    public final String destination;
    public final TaskCallback callback;
    public final boolean deleteOriginals;

    public PasteFilesTask(TransferContext operations, List<File> files, String destination, TaskCallback callback, boolean deleteOriginals) {
        this.operations = operations;
        this.files = files;
        this.destination = destination;
        this.callback = callback;
        this.deleteOriginals = deleteOriginals;
    }

    @Override
    public void run() {
        // The session is read here when run executes, so a task built earlier uses whatever
        // session the context holds by then.
        new FtpUploadTask(operations.activity, files, destination, operations.session, callback, deleteOriginals).execute();
    }
}
