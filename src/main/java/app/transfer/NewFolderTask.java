package app.transfer;

import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/**
 * Placeholder for the FTP new-folder operation until Step 12 (FTP new folder) writes it: only
 * what FtpRenameListener names.
 */
public final class NewFolderTask implements Runnable {

    public NewFolderTask(TransferContext operations, String path, String name, FragmentFtpExplorer fragment) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Step 12");
    }
}
