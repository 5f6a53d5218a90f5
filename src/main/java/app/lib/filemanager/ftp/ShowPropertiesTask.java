/*
 * Wraps a properties request for server entries as a Runnable. run builds a PropertiesTask from
 * the entries plus the context's activity and current session, then executes it.
 */
package app.lib.filemanager.ftp;

import app.ftp.task.PropertiesTask;
import app.transfer.FileEntry;
import app.transfer.TransferContext;

import java.util.List;

/**
 * Shows the properties of entries of the open server.
 */
public final class ShowPropertiesTask implements Runnable {
    public final TransferContext operations;
    public final List<FileEntry> files;

    public ShowPropertiesTask(TransferContext operations, List<FileEntry> files) {
        this.operations = operations;
        this.files = files;
    }

    @Override
    public void run() {
        new PropertiesTask(operations.activity, files, operations.session).execute();
    }
}
