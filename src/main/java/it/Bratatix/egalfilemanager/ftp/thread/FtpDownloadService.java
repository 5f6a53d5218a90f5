/*
 * Downloads FTP entries into local storage over a single connection. run connects, wraps the
 * client in an FtpSession that download uses for folder listings and server paths, then downloads
 * each entry in turn. download recurses into folders, settles conflicts against the local file,
 * and streams each file with pump, deleting a partial file on failure. The local absolute paths
 * gathered in copied go out with the end message.
 */
package it.Bratatix.egalfilemanager.ftp.thread;

import android.content.Intent;

import app.device.FileUtils;
import app.transfer.CloudSource;
import app.transfer.FileEntry;
import app.transfer.FtpSession;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.CopiaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;

/**
 * Downloads the entries "ftp_elements" of the server "server_ftp" (folders with all they hold)
 * into the local folder "path_destinazione"; ends with op 5 and the local paths of the new files.
 */
public class FtpDownloadService extends FtpTransferService {
    /**
     * Passed to the base constructor as the notification id.
     */
    public static int serviceId = 63;

    public FtpDownloadService() {
        super("FtpDownloadService", serviceId, R.string.copia);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(List<File> paths, Intent intent) {
        String destination = intent.getStringExtra(TransferIntents.EXTRA_DESTINATION);
        List<FileEntry> files = (List<FileEntry>) intent.getSerializableExtra("ftp_elements");
        start(intent);
        boolean success = false;
        // If the connection fails, success stays false and the loop is skipped, but finish still
        // sends the end message.
        FTPClient client = connect(intent.getStringExtra("server_ftp"));
        if (client != null) {
            try {
                FtpSession session = new FtpSession(this, new CloudSource(intent.getStringExtra("server_ftp")));
                // FileUtils.listFiles reads the client through the session, so it must be set
                // before the first download call.
                session.client = client;
                success = true;
                for (FileEntry file : files) {
                    if (!TransferIntents.copyActive)
                        break;
                    // Each entry lands directly under the destination folder with its server name.
                    success &= download(session, file, new File(destination, file.getName()));
                }
            } catch (JSONException e) {
                success = false;
            }
            disconnect(client);
        }
        finish(destination, 5, success, R.string.file_scaricati, R.string.errore_copia);
    }

    /** Downloads one entry; false if something could not be downloaded or it was cancelled. */
    public boolean download(FtpSession session, FileEntry file, File target) {
        if (file.isDirectory()) {
            // An existing local folder is reused and merged into; only a failed mkdirs stops the
            // branch.
            if (!(target.isDirectory() || target.mkdirs()))
                return false;
            boolean ok = true;
            for (FileEntry child : FileUtils.listFiles(session, file.getPath())) {
                if (!TransferIntents.copyActive)
                    return false;
                ok &= download(session, child, new File(target, child.getName()));
            }
            return ok;
        }
        // No answer or 0 skips the file as a success; 1 overwrites it; 2 switches to a free local
        // name from CopiaService.freeName.
        if (target.exists()) {
            Integer choice = choice(file.getPath());
            if (choice == null)
                return true;
            if (choice == 2)
                target = CopiaService.freeName(target);
        }
        reportFile(file.getName(), file.serverPrefix + file.parentPath, target.getParent(), file.info.size);
        FTPClient client = session.client;
        boolean done = false;
        try {
            // A null stream means the server refused the retrieve; the local file has not been
            // opened yet, so there is nothing to remove.
            InputStream in = client.retrieveFileStream(FileUtils.remotePath(session.server, file.getPath()));
            if (in == null)
                return false;
            try (OutputStream out = new FileOutputStream(target)) {
                done = pump(in, out);
            } finally {
                // Closing the stream and then calling completePendingCommand ends the transfer, so
                // the same client can retrieve the next file.
                in.close();
                client.completePendingCommand();
            }
        } catch (IOException e) {
            // An I/O failure falls through to the deletion below, like a cancelled copy.
            done = false;
        }
        if (!done) {
            // A file cut short is not left behind.
            target.delete();
            return false;
        }
        copied.add(target.getAbsolutePath());
        return true;
    }
}
