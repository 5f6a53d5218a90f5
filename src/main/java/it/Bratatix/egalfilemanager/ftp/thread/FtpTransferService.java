package it.Bratatix.egalfilemanager.ftp.thread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.device.FileUtils;
import app.filemanager.properties.LabeledOption;
import app.ftp.task.ConnectTask;
import app.transfer.CloudSource;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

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
    public HashMap<String, Integer> conflicts;
    public boolean move;
    public final ArrayList<String> copied = new ArrayList<>();
    public int index;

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

    /** Reads the answers and the move flag, marks the copy running and sends message 1. */
    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        conflicts = (HashMap<String, Integer>) intent.getSerializableExtra(TransferIntents.EXTRA_CONFLICTS);
        move = intent.getBooleanExtra(TransferIntents.EXTRA_MOVE, false);
        TransferIntents.copyActive = true;
        Bundle start = new Bundle();
        start.putBoolean("cancella_origine", move);
        start.putInt("tot_files", intent.getIntExtra(TransferIntents.EXTRA_COUNT, 0));
        start.putLong("tot_size", intent.getLongExtra(TransferIntents.EXTRA_SIZE, 0));
        report(1, start);
    }

    /** Message 6, or 7 when the copy was cancelled; the copy is no longer running. */
    public void finish(String destination, int op, boolean success, int doneRes, int failedRes) {
        Bundle end = new Bundle();
        end.putString("path_destinazione", destination);
        end.putInt("tipo_copia", op);
        end.putStringArrayList("files_copiati", copied);
        if (!TransferIntents.copyActive) {
            report(7, end);
        } else {
            end.putBoolean("success", success);
            end.putString("messaggio", getString(success ? doneRes : failedRes));
            report(6, end);
        }
        TransferIntents.copyActive = false;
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
        LabeledOption option = new LabeledOption(name, 999);
        String free = path;
        for (int n = 1; FileUtils.exists(client, free); n++)
            free = parent + "/" + option.formatName(name, n);
        return free;
    }

    public void reportFile(String name, String parent, String destination, long size) {
        Bundle file = new Bundle();
        file.putString("nome_file", name);
        file.putString("path_parent", parent);
        file.putString("path_destinazione", destination);
        file.putLong("dimensione_file", size);
        file.putInt("indice_file", ++index);
        report(2, file);
    }

    /** Copies in to out with the byte messages; false when the copy was cancelled meanwhile. */
    public boolean pump(InputStream in, OutputStream out) throws IOException {
        long fileCopied = 0;
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (!TransferIntents.copyActive)
                return false;
            out.write(buffer, 0, read);
            fileCopied += read;
            totalCopied += read;
            reportBytes(fileCopied, false);
        }
        reportBytes(fileCopied, true);
        return true;
    }
}
