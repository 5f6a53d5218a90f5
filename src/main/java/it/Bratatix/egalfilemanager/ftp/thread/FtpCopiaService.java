/*
 * Copies FTP entries from one server to another by streaming each file from a source connection
 * straight into a destination connection, with no local copy. run opens both sessions and then
 * calls copy for each entry. copy recurses into folders by listing them through the source
 * session, settles name conflicts with the inherited choice and freeRemoteName, and moves bytes
 * with pump. The source and dest fields are shared state that copy reads, so run must set them
 * before the first copy call.
 */
package it.Bratatix.egalfilemanager.ftp.thread;

import android.content.Intent;

import app.device.FileUtils;
import app.transfer.CloudSource;
import app.transfer.FileEntry;
import app.transfer.FtpSession;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;

/**
 * Copies the entries "ftp_elements" of the server "server_ftp_origine" (folders with all they
 * hold) into the folder "path_destinazione" of the server "server_ftp_destinazione", which may be
 * the same server: each has its own connection. Ends with op 7.
 */
public class FtpCopiaService extends FtpTransferService {
    /**
     * Passed to the base constructor as the notification id; the other FTP services shown use 63,
     * 64 and 66.
     */
    public static int serviceId = 65;

    /**
     * Read by copy to list folders and open file streams; run assigns both fields before any copy
     * call.
     */
    public FtpSession source;
    public FtpSession dest;

    public FtpCopiaService() {
        super("FtpCopiaService", serviceId, R.string.copia);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(List<File> paths, Intent intent) {
        String destination = intent.getStringExtra(TransferIntents.EXTRA_DESTINATION);
        List<FileEntry> files = (List<FileEntry>) intent.getSerializableExtra("ftp_elements");
        start(intent);
        boolean success = false;
        try {
            // Each server gets its own session and client, because the source's retrieve stream
            // stays open while the destination stores the same bytes.
            source = new FtpSession(this, new CloudSource(intent.getStringExtra("server_ftp_origine")));
            dest = new FtpSession(this, new CloudSource(intent.getStringExtra("server_ftp_destinazione")));
            source.client = connect(intent.getStringExtra("server_ftp_origine"));
            dest.client = connect(intent.getStringExtra("server_ftp_destinazione"));
            // If either connect returned null, success stays false and finish still reports the
            // error text.
            if (source.client != null && dest.client != null) {
                success = true;
                for (FileEntry file : files) {
                    if (!TransferIntents.copyActive)
                        break;
                    // The &= keeps copying the remaining entries after one fails, but the whole
                    // result turns false.
                    success &= copy(file, destination + "/" + file.getName());
                }
            }
            // disconnect skips a null client, so this is correct even when only one connection
            // succeeded.
            disconnect(source.client);
            disconnect(dest.client);
        } catch (JSONException e) {
            success = false;
        }
        // finish runs on every path out of the try, so the caller always gets an end message.
        finish(destination, 7, success, R.string.file_copiati, R.string.errore_copia);
    }

    /** Copies one entry to the explorer path target; false if it failed or was cancelled. */
    public boolean copy(FileEntry file, String target) {
        String remote = FileUtils.remotePath(dest.server, target);
        try {
            if (file.isDirectory()) {
                // An existing folder is reused, so copying into it merges with what is already
                // there; only a failed makeDirectory stops this branch.
                if (!(FileUtils.exists(dest.client, remote) || dest.client.makeDirectory(remote)))
                    return false;
                boolean ok = true;
                for (FileEntry child : FileUtils.listFiles(source, file.getPath())) {
                    if (!TransferIntents.copyActive)
                        return false;
                    ok &= copy(child, target + "/" + child.getName());
                }
                return ok;
            }
            // No answer or 0 makes choice return null and the file is skipped but counted as
            // success; 1 falls through and overwrites remote; 2 moves remote to the first free
            // "name (NNN).ext".
            if (FileUtils.exists(dest.client, remote)) {
                Integer choice = choice(file.getPath());
                if (choice == null)
                    return true;
                if (choice == 2)
                    remote = freeRemoteName(dest.client, remote);
            }
            reportFile(file.getName(), file.serverPrefix + file.parentPath, FileUtils.getParentPath(remote), file.info.size);
            boolean done;
            // A null stream means the server refused the retrieve, and nothing has been written to
            // the destination yet.
            InputStream in = source.client.retrieveFileStream(FileUtils.remotePath(source.server, file.getPath()));
            if (in == null)
                return false;
            try {
                OutputStream out = dest.client.storeFileStream(remote);
                if (out == null)
                    return false;
                try {
                    done = pump(in, out);
                } finally {
                    // Each stream is closed before its connection's completePendingCommand, as
                    // commons-net requires before the next command on that client.
                    out.close();
                    dest.client.completePendingCommand();
                }
            } finally {
                in.close();
                source.client.completePendingCommand();
            }
            if (!done) {
                // A file cut short is not left behind.
                dest.client.deleteFile(remote);
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        copied.add(target);
        return true;
    }
}
