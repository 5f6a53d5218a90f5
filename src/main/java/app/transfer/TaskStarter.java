/*
 * On connection it starts a LoadDirectoryTask for the stored path on the owner's session,
 * reporting to the listener. It ignores the client it is given, so the task starts even when that
 * client is null.
 */
package app.transfer;

import app.ftp.task.ConnectCallback;
import app.ftp.task.LoadDirectoryTask;
import org.apache.commons.net.ftp.FTPClient;

public final class TaskStarter implements ConnectCallback {

    public final String path;

    public final TransferContext owner;

    public final LoadDirectoryTask.ExplorerCallback listener;

    @Override
    public final void onConnected(FTPClient client) {
        new LoadDirectoryTask(owner.session, path, listener).execute();
    }

    public TaskStarter(TransferContext owner, String path, LoadDirectoryTask.ExplorerCallback listener) {
        this.owner = owner;
        this.path = path;
        this.listener = listener;
    }
}
