package app.lib.filemanager.ftp;

import android.content.DialogInterface;
import android.content.Intent;

import app.transfer.TransferContext;

/**
 * Placeholder for the FTP delete confirmation until Step 12 (FTP delete) writes it: only what
 * FragmentFtpExplorer names.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public DeleteConfirmListener(TransferContext operations, Intent intent) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw new UnsupportedOperationException("Step 12");
    }
}
