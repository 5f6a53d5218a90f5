package it.Bratatix.egalfilemanager.ftp.thread;

import app.device.FileUtils;
import app.filemanager.properties.NumberedNameFormatter;
import app.ftp.task.ConnectTask;
import app.transfer.CloudSource;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONException;

/**
 * What the FTP transfer services share: the connection to a server given as the text
 * CloudSource.toString() makes, and the messages to TaskCallback: 1 start, 2 each file, 3 bytes,
 * 6 end, 7 cancelled (TransferIntents.copyActive cleared). A file already at the destination is
 * skipped, overwritten or written under a free name "name (001).ext" as its conflict answer
 * says (0, 1, 2).
 */
public abstract class FtpTransferService extends OperationService {
    public FtpTransferService(String name, int notificationId, int titleRes) {
        super(name, notificationId, titleRes);
    }

    /** Connects to the server as ConnectTask does; null when that fails. */
    public static FTPClient connect(String server) {
        try {
            ConnectTask task = new ConnectTask(null, new CloudSource(server), null);
            return task.connect() ? task.session : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void disconnect(FTPClient client) {
        try {
            if (client != null && client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The answer for a source whose target exists: null skips it, otherwise the overwrite
     * (1) or rename (2) choice.
     */
    public Integer choice(String source) {
        Integer choice = conflicts != null ? conflicts.get(source) : null;
        return choice == null || choice == 0 ? null : choice;
    }

    /** The first "name (NNN).ext" beside the server path that is free. */
    public static String freeRemoteName(FTPClient client, String path) throws IOException {
        String parent = path.substring(0, path.lastIndexOf('/'));
        String name = FileUtils.getName(path);
        NumberedNameFormatter option = new NumberedNameFormatter(name, 999);
        String free = path;
        for (int n = 1; FileUtils.exists(client, free); n++)
            free = parent + "/" + option.formatName(name, n);
        return free;
    }
}
