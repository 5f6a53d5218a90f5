package app.transfer;

import app.ftp.task.CreateFolderTask;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/**
 * Creates a folder named name in the explorer path of the open server; the explorer reloads.
 */
public final class NewFolderTask implements Runnable {
    public final TransferContext operations;
    public final String path;
    public final String name;
    public final FragmentFtpExplorer fragment;

    public NewFolderTask(TransferContext operations, String path, String name, FragmentFtpExplorer fragment) {
        this.operations = operations;
        this.path = path;
        this.name = name;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new CreateFolderTask(operations.activity, path, name, operations.session, fragment).execute();
    }
}
