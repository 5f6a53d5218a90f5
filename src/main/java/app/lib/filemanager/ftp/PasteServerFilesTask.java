package app.lib.filemanager.ftp;

import app.ftp.task.ConnectCallback;
import app.ftp.task.FtpCopyTask;
import app.transfer.FileEntry;
import app.transfer.FtpSession;
import app.transfer.TransferContext;

import file.copy.dialog.TaskCallback;

import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Copies the clipboard's entries of a server (source) into a folder of the open server: the
 * source is connected first, then FtpCopyTask runs; nothing runs when it cannot be connected.
 */
public final class PasteServerFilesTask implements Runnable {
    public final TransferContext operations;
    public final List<FileEntry> files;
    public final FtpSession source;
    public final String destination;
    public final TaskCallback callback;

    public PasteServerFilesTask(TransferContext operations, List<FileEntry> files, FtpSession source, String destination, TaskCallback callback) {
        this.operations = operations;
        this.files = files;
        this.source = source;
        this.destination = destination;
        this.callback = callback;
    }

    @Override
    public void run() {
        source.connect(new ConnectCallback() {
            @Override
            public void onConnected(FTPClient client) {
                if (client != null)
                    new FtpCopyTask(operations.activity, files, source, destination, operations.session, callback).execute();
            }
        });
    }
}
