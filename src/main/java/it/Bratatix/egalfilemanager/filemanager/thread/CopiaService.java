package it.Bratatix.egalfilemanager.filemanager.thread;

import android.content.Intent;
import android.os.Bundle;

import app.filemanager.properties.NumberedNameFormatter;
import app.media.query.MediaStoreHelper;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the files (folders with all they hold) into the destination folder, or moves them when
 * "cancella_origine" is set, and reports to TaskCallback: 1 start, 2 each file, 3 bytes, 6 end, 7
 * cancelled (TransferIntents.copyActive cleared). A file already at the destination is skipped,
 * overwritten or copied under a free name "name (001).ext" as its conflict answer says (0, 1, 2).
 * The new files are given to the media library, moved ones taken out of it.
 */
public class CopiaService extends OperationService {
    public static final int NOTIFICATION_ID = 62;
    /**
     * The name of the copy when a single file is copied under another name.
     */
    public static final String EXTRA_TARGET_NAME = "nome_destinazione";

    public CopiaService() {
        super("CopiaService", NOTIFICATION_ID, R.string.copia);
    }

    /**
     * For the services that report as this one does (EstraiService).
     */
    protected CopiaService(String name, int notificationId, int titleRes) {
        super(name, notificationId, titleRes);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        String destination = intent.getStringExtra(TransferIntents.EXTRA_DESTINATION);
        String targetName = intent.getStringExtra(EXTRA_TARGET_NAME);
        start(intent);

        boolean success = true;
        List<File> moved = new ArrayList<>();
        for (File file : files) {
            if (!TransferIntents.copyActive)
                break;
            String name = targetName != null ? targetName : file.getName();
            success &= copy(file, new File(destination, name), moved);
        }

        List<File> newFiles = new ArrayList<>();
        for (String path : copied)
            newFiles.add(new File(path));
        new MediaStoreHelper(this).startScan(newFiles, () -> report(5, new Bundle()));
        if (move)
            new MediaStoreHelper(this).deleteFromMediaStore(moved);

        finish(destination, move ? 2 : 1, success, move ? R.string.file_spostati : R.string.file_copiati, R.string.errore_copia);
    }

    /**
     * Copies source to target (a folder with its content); false if something could not be
     * copied or the copy was cancelled.
     */
    public boolean copy(File source, File target, List<File> moved) {
        // A folder cannot go inside itself.
        if (target.getAbsolutePath().startsWith(source.getAbsolutePath() + "/"))
            return false;
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null || !(target.isDirectory() || target.mkdirs()))
                return false;
            boolean ok = true;
            for (File child : children) {
                if (!TransferIntents.copyActive)
                    return false;
                ok &= copy(child, new File(target, child.getName()), moved);
            }
            if (move && ok && source.delete())
                moved.add(source);
            return ok;
        }

        if (target.exists()) {
            Integer choice = conflicts != null ? conflicts.get(source.getAbsolutePath()) : null;
            if (choice == null || choice == 0)
                return true;
            if (choice == 2)
                target = freeName(target);
        }

        reportFile(source.getName(), source.getParent(), target.getParent(), source.length());
        boolean done;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            done = pump(in, out);
        } catch (IOException e) {
            target.delete();
            return false;
        }
        if (!done) {
            // A file cut short is not left behind.
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        copied.add(target.getAbsolutePath());
        if (move && source.delete())
            moved.add(source);
        return true;
    }

    /**
     * The first "name (NNN).ext" beside target that is free.
     */
    public static File freeName(File target) {
        NumberedNameFormatter option = new NumberedNameFormatter(target.getName(), 999);
        File free = target;
        for (int n = 1; free.exists(); n++)
            free = new File(target.getParentFile(), option.formatName(target.getName(), n));
        return free;
    }
}
