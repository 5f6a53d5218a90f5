/*
 * Deletes FTP entries depth-first over one connection and answers through a message instead of a
 * transfer notification. onHandleIntent reads the messenger and calls run directly with an empty
 * path list, since the entries travel in the intent. run connects, deletes each entry and collects
 * those fully removed into the handler's ListData, then sends 1 or 4. delete removes a folder's
 * children before the folder itself.
 */
package it.Bratatix.egalfilemanager.ftp.thread;

import android.content.Intent;

import app.device.FileUtils;
import app.filemanager.task.ServiceIntentFactory;
import app.ftp.task.FtpDeleteHandler;
import app.transfer.CloudSource;
import app.transfer.FileEntry;
import app.transfer.FtpSession;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Deletes the entries "ftp_elements" of the server "server_ftp" (folders with all they hold)
 * and answers FtpDeleteHandler: 1 with the deleted entries, 4 when something was left.
 */
public class FtpEliminaService extends OperationService {
    /**
     * Passed to the base constructor as the notification id.
     */
    public static int serviceId = 66;

    public FtpEliminaService() {
        super("FtpEliminaService", serviceId, R.string.elimina);
    }

    /** The entries come as "ftp_elements"; the intent carries no local paths. */
    @Override
    protected void onHandleIntent(Intent intent) {
        messenger = intent.getParcelableExtra(ServiceIntentFactory.EXTRA_MESSENGER);
        run(new ArrayList<>(), intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(List<File> paths, Intent intent) {
        List<FileEntry> files = (List<FileEntry>) intent.getSerializableExtra("ftp_elements");
        FtpDeleteHandler.ListData data = new FtpDeleteHandler.ListData();
        // Starts empty, so a failed connection or parse sends 4 with no entries.
        data.items = new ArrayList<>();
        boolean success = false;
        try {
            FtpSession session = new FtpSession(this, new CloudSource(intent.getStringExtra("server_ftp")));
            session.client = FtpTransferService.connect(intent.getStringExtra("server_ftp"));
            if (session.client != null) {
                success = true;
                for (FileEntry file : files) {
                    // Only an entry removed completely is listed; a folder that lost only some of
                    // its children counts as failed and stays out of the list.
                    if (delete(session, file))
                        data.items.add(file);
                    else
                        success = false;
                }
                FtpTransferService.disconnect(session.client);
            }
        } catch (JSONException e) {
            success = false;
        }
        send(success ? 1 : 4, data);
    }

    /** Deletes an entry, a folder after what it holds. */
    public boolean delete(FtpSession session, FileEntry file) {
        String remote = FileUtils.remotePath(session.server, file.getPath());
        try {
            if (!file.isDirectory())
                return session.client.deleteFile(remote);
            boolean ok = true;
            // The &= keeps deleting the remaining children after one fails.
            for (FileEntry child : FileUtils.listFiles(session, file.getPath()))
                ok &= delete(session, child);
            // The && skips removeDirectory when any child was left, because the folder would not
            // be empty.
            return ok && session.client.removeDirectory(remote);
        } catch (IOException e) {
            return false;
        }
    }
}
