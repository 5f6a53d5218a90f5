package app.lib.filemanager.ftp;

import android.content.DialogInterface;
import android.content.Intent;

import app.ftp.task.ConnectionCheckTask;
import app.transfer.IntentLauncher;
import app.transfer.TransferContext;

/**
 * The OK of the FTP delete confirmation: starts the delete service's intent once a NOOP shows
 * the connection alive, or after connecting again.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TransferContext operations;
    public final Intent intent;

    public DeleteConfirmListener(TransferContext operations, Intent intent) {
        this.operations = operations;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ConnectionCheckTask(operations.session.client, new IntentLauncher(operations, intent)).execute();
    }
}
