/*
 * Handles the name chosen in the new-folder dialog. It queues a folder-creation task on the FTP
 * session for the explorer's current path and passes the explorer to the task.
 */
package app.ui.listeners2;

import app.filemanager.permissions.NewFolderDialog;
import app.transfer.FtpSession;
import app.transfer.NewFolderTask;
import app.transfer.TransferContext;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/** Creates a folder with the chosen name in the current FTP path. */
public final class FtpNewFolderListener implements NewFolderDialog.NewFolderListener {
    public final FragmentFtpExplorer fragment;

    public FtpNewFolderListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameChosen(String name) {
        TransferContext transferContext = fragment.operations;
        String currentPath = fragment.path;
        FtpSession session = transferContext.session;
        // Without a session, no task is queued and the chosen name is silently dropped.
        if (session != null) {
            session.execute(new NewFolderTask(transferContext, currentPath, name, fragment));
        }
    }
}
