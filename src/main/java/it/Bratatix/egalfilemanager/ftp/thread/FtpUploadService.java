/*
 * Uploads local files and folders to an FTP server over one connection. run connects, parses the
 * server into the server field that upload uses to build remote paths, then uploads each local
 * path. upload recurses through local folders, settles conflicts with choice and freeRemoteName,
 * and streams bytes with pump, removing a partial remote file on failure. When move is set, each
 * file is deleted locally after its upload, and each folder after all its children succeeded.
 */
package it.Bratatix.egalfilemanager.ftp.thread;

import android.content.Intent;

import app.device.FileUtils;
import app.transfer.CloudSource;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;

/**
 * Uploads local files (folders with all they hold) into the folder "path_destinazione" of the
 * server "server_ftp"; "cancella_origine" deletes the originals once uploaded. Ends with op 6.
 */
public class FtpUploadService extends FtpTransferService {
    /**
     * Passed to the base constructor as the notification id.
     */
    public static int serviceId = 64;

    /**
     * Set by run before the first upload call; upload reads it to turn explorer paths into server
     * paths.
     */
    public CloudSource server;

    public FtpUploadService() {
        super("FtpUploadService", serviceId, R.string.copia);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        String destination = intent.getStringExtra(TransferIntents.EXTRA_DESTINATION);
        start(intent);
        boolean success = false;
        FTPClient client = connect(intent.getStringExtra("server_ftp"));
        if (client != null) {
            try {
                server = new CloudSource(intent.getStringExtra("server_ftp"));
                success = true;
                for (File file : files) {
                    if (!TransferIntents.copyActive)
                        break;
                    success &= upload(client, file, destination + "/" + file.getName());
                }
            } catch (JSONException e) {
                success = false;
            }
            disconnect(client);
        }
        // The end message reads as a move or an upload depending on move.
        finish(destination, 6, success, move ? R.string.file_spostati : R.string.file_caricati, R.string.errore_copia);
    }

    /** Uploads source to the explorer path target; false if it failed or was cancelled. */
    public boolean upload(FTPClient client, File source, String target) {
        String remote = FileUtils.remotePath(server, target);
        try {
            if (source.isDirectory()) {
                File[] children = source.listFiles();
                // An unreadable local folder fails before any remote folder is created, because
                // the || short-circuits.
                if (children == null || !(FileUtils.exists(client, remote) || client.makeDirectory(remote)))
                    return false;
                boolean ok = true;
                for (File child : children) {
                    if (!TransferIntents.copyActive)
                        return false;
                    ok &= upload(client, child, target + "/" + child.getName());
                }
                // File.delete removes only an empty folder, so a folder whose children were not
                // all deleted stays.
                if (move && ok)
                    source.delete();
                return ok;
            }
            if (FileUtils.exists(client, remote)) {
                // Conflict answers are keyed by the local absolute path.
                Integer choice = choice(source.getAbsolutePath());
                if (choice == null)
                    return true;
                if (choice == 2)
                    remote = freeRemoteName(client, remote);
            }
            reportFile(source.getName(), source.getParent(), FileUtils.getParentPath(remote), source.length());
            boolean done;
            // try-with-resources closes the local stream even when storeFileStream returns null.
            try (InputStream in = new FileInputStream(source)) {
                OutputStream out = client.storeFileStream(remote);
                if (out == null)
                    return false;
                try {
                    done = pump(in, out);
                } finally {
                    // The server-side transfer ends only after the stream is closed and
                    // completePendingCommand is called.
                    out.close();
                    client.completePendingCommand();
                }
            }
            if (!done) {
                // A file cut short is not left behind.
                client.deleteFile(remote);
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        copied.add(target);
        // The original is deleted only after a complete upload; a skipped file returns earlier and
        // is kept.
        if (move)
            source.delete();
        return true;
    }
}
