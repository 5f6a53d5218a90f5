package it.Bratatix.egalfilemanager.lan.thread;

import android.content.Intent;

import app.filemanager.properties.NumberedNameFormatter;
import app.filemanager.task.ServiceIntentFactory;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Base of the LAN transfers (download, upload, copy between shares). Each copies the paths of
 * "lista_files" into the destination folder and reports to TaskCallback as CopiaService does: 1
 * start, 2 each file, 3 bytes, 6 end (tipo_copia = the operation), 7 cancelled
 * (TransferIntents.copyActive cleared). A file already at the destination is skipped, overwritten
 * or copied under a free name "name (001).ext" as its conflict answer (keyed by source path) says
 * (0, 1, 2).
 */
public abstract class SmbTransferService extends OperationService {
    public final int tipoCopia;
    /** The end's text for a copy (a move says file_spostati). */
    public final int doneRes;

    public SmbTransferService(String name, int notificationId, int tipoCopia, int doneRes) {
        super(name, notificationId, R.string.copia);
        this.tipoCopia = tipoCopia;
        this.doneRes = doneRes;
    }

    @Override
    public void run(List<File> files, Intent intent) {
        String destination = intent.getStringExtra(TransferIntents.EXTRA_DESTINATION);
        start(intent);

        boolean success = true;
        for (String path : intent.getStringArrayListExtra(ServiceIntentFactory.EXTRA_PATHS)) {
            if (!TransferIntents.copyActive)
                break;
            try {
                success &= transfer(path, destination, intent);
            } catch (IOException e) {
                success = false;
            }
        }

        finish(destination, tipoCopia, success, move ? R.string.file_spostati : doneRes, R.string.errore_copia);
    }

    /**
     * Copies the file or folder at path into the destination folder; false if something could
     * not be copied or the copy was cancelled.
     */
    public abstract boolean transfer(String path, String destination, Intent intent) throws IOException;

    /**
     * The answer to the conflict of this source: null or 0 skip, 1 overwrite, 2 free name.
     */
    public int conflictChoice(String sourcePath) {
        Integer choice = conflicts != null ? conflicts.get(sourcePath) : null;
        return choice != null ? choice : 0;
    }

    /**
     * Copies one file's bytes, reporting it (message 2) and its progress (3); false if the copy
     * was cancelled meanwhile, and the caller deletes what was written.
     */
    public boolean copyBytes(InputStream in, OutputStream out, String name, String parent, String destinationParent,
                             long size) throws IOException {
        reportFile(name, parent, destinationParent, size);
        return pump(in, out) && TransferIntents.copyActive;
    }

    /**
     * The first "name (NNN).ext" beside the remote target that is free.
     */
    public static SmbFile freeName(SmbFile target, NtlmPasswordAuthentication auth) throws IOException {
        String name = target.getName().replace("/", "");
        NumberedNameFormatter option = new NumberedNameFormatter(name, 999);
        SmbFile free = target;
        for (int n = 1; free.exists(); n++)
            free = new SmbFile(target.getParent() + option.formatName(name, n), auth);
        return free;
    }

    /** The entry's name without the "/" that ends a folder's. */
    public static String nameOf(SmbFile file) {
        return file.getName().replace("/", "");
    }

    /** Deletes a remote file left incomplete; a failure leaves it. */
    public static void deleteQuietly(SmbFile file) {
        try {
            file.delete();
        } catch (SmbException ignored) {
        }
    }
}
