package it.Bratatix.egalfilemanager.filemanager.thread;

import android.content.Intent;
import android.os.Bundle;

import app.filemanager.properties.LabeledOption;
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
import java.util.HashMap;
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

    public HashMap<String, Integer> conflicts;
    public boolean move;
    public final ArrayList<String> copied = new ArrayList<>();
    public int index;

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
    @SuppressWarnings("unchecked")
    public void run(List<File> files, Intent intent) {
        String destination = intent.getStringExtra(TransferIntents.EXTRA_DESTINATION);
        String targetName = intent.getStringExtra(EXTRA_TARGET_NAME);
        conflicts = (HashMap<String, Integer>) intent.getSerializableExtra(TransferIntents.EXTRA_CONFLICTS);
        move = intent.getBooleanExtra(TransferIntents.EXTRA_MOVE, false);
        TransferIntents.copyActive = true;

        Bundle start = new Bundle();
        start.putBoolean("cancella_origine", move);
        start.putInt("tot_files", intent.getIntExtra(TransferIntents.EXTRA_COUNT, 0));
        start.putLong("tot_size", intent.getLongExtra(TransferIntents.EXTRA_SIZE, 0));
        report(1, start);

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

        Bundle end = new Bundle();
        end.putString("path_destinazione", destination);
        end.putInt("tipo_copia", move ? 2 : 1);
        end.putStringArrayList("files_copiati", copied);
        if (!TransferIntents.copyActive) {
            report(7, end);
        } else {
            end.putBoolean("success", success);
            end.putString("messaggio", getString(!success ? R.string.errore_copia
                    : move ? R.string.file_spostati : R.string.file_copiati));
            report(6, end);
        }
        TransferIntents.copyActive = false;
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

        Bundle file = new Bundle();
        file.putString("nome_file", source.getName());
        file.putString("path_parent", source.getParent());
        file.putString("path_destinazione", target.getParent());
        file.putLong("dimensione_file", source.length());
        file.putInt("indice_file", ++index);
        report(2, file);

        long fileCopied = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (!TransferIntents.copyActive)
                    break;
                out.write(buffer, 0, read);
                fileCopied += read;
                totalCopied += read;
                reportBytes(fileCopied, false);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        if (!TransferIntents.copyActive) {
            // A file cut short is not left behind.
            target.delete();
            return false;
        }
        reportBytes(fileCopied, true);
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
        LabeledOption option = new LabeledOption(target.getName(), 999);
        File free = target;
        for (int n = 1; free.exists(); n++)
            free = new File(target.getParentFile(), option.formatName(target.getName(), n));
        return free;
    }
}
