package app.lib.filemanager.ftp;

import app.transfer.TransferContext;

import file.copy.dialog.TaskCallback;

import java.io.File;
import java.util.List;

/**
 * Placeholder for the FTP upload of the clipboard's local files until Step 12 (FTP transfers)
 * writes it: only what FragmentFtpExplorer names.
 */
public final class PasteFilesTask implements Runnable {

    public PasteFilesTask(TransferContext operations, List<File> files, String destination, TaskCallback callback, boolean deleteOriginals) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Step 12");
    }
}
