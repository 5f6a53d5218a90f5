package app.lib.filemanager.ftp;

import app.transfer.FileEntry;
import app.transfer.FtpSession;
import app.transfer.TransferContext;

import file.copy.dialog.TaskCallback;

import java.util.List;

/**
 * Placeholder for the server-to-server FTP copy until Step 12 (FTP transfers) writes it: only
 * what FragmentFtpExplorer names.
 */
public final class PasteSmbFilesTask implements Runnable {

    public PasteSmbFilesTask(TransferContext operations, List<FileEntry> files, FtpSession source, String destination, TaskCallback callback) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Step 12");
    }
}
