package app.lib.filemanager.ftp;

import app.transfer.FileEntry;
import app.transfer.TransferContext;

import java.util.List;

/**
 * Placeholder for the FTP properties dialog until Step 12 (FTP properties) writes it: only what
 * FragmentFtpExplorer names.
 */
public final class ShowPropertiesTask implements Runnable {

    public ShowPropertiesTask(TransferContext operations, List<FileEntry> files) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Step 12");
    }
}
