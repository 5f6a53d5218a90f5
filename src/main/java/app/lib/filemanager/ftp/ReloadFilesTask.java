package app.lib.filemanager.ftp;

import app.ftp.task.LoadDirectoryTask;
import app.transfer.FtpSession;
import app.transfer.TaskStarter;
import app.transfer.TransferContext;

/**
 * Lists a folder of the open server into the explorer: at once when the client is connected,
 * otherwise after connecting again.
 */
public final class ReloadFilesTask implements Runnable {

    public final TransferContext operations;
    public final String path;
    public final LoadDirectoryTask.ExplorerCallback listener;

    public ReloadFilesTask(TransferContext operations, String path, LoadDirectoryTask.ExplorerCallback listener) {
        this.operations = operations;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        FtpSession session = operations.session;
        if (session.client != null && session.client.isConnected())
            new LoadDirectoryTask(session, path, listener).execute();
        else
            session.connect(new TaskStarter(operations, path, listener));
    }
}
