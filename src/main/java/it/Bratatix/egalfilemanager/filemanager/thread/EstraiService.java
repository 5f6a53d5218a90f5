package it.Bratatix.egalfilemanager.filemanager.thread;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.archive.FileItem;
import app.media.query.MediaStoreHelper;
import file.copy.dialog.TransferIntents;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip or rar archive, or one folder of it (EXTRA_ENTRY_PATH, ending in "/"; "" for all
 * of it), into the destination folder, where the folder keeps its name. It reports to TaskCallback
 * as CopiaService does: 1 start, 2 each file, 3 bytes, 6 end, 7 cancelled (TransferIntents.copyActive
 * cleared). A file already there is replaced; an entry that would land outside the destination is
 * not written. The new files are given to the media library.
 */
public class EstraiService extends CopiaService {
    public static final int NOTIFICATION_ID = 63;
    public static final String EXTRA_ENTRY_PATH = "entry_path";

    public EstraiService() {
        super("EstraiService", NOTIFICATION_ID, R.string.estrai);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        File archive = files.get(0);
        File destination = new File(intent.getStringExtra(TransferIntents.EXTRA_DESTINATION));
        String entryPath = intent.getStringExtra(EXTRA_ENTRY_PATH);
        // Entry paths are cut after the parent of the folder extracted.
        String base = entryPath.substring(0, entryPath.lastIndexOf('/', entryPath.length() - 2) + 1);
        TransferIntents.copyActive = true;

        boolean success = true;
        boolean rar = archive.getName().toLowerCase(Locale.ROOT).endsWith(".rar");
        Archive rarArchive = null;
        ZipFile zip = null;
        try {
            List<FileItem> entries = new ArrayList<>();
            if (rar) {
                rarArchive = new Archive(archive);
                for (FileHeader header : rarArchive.getFileHeaders())
                    entries.add(new FileItem(header));
            } else {
                zip = Build.VERSION.SDK_INT >= 24 ? new ZipFile(archive, Charset.forName("iso-8859-1")) : new ZipFile(archive);
                for (ZipEntry entry : Collections.list(zip.entries()))
                    entries.add(new FileItem(entry));
            }

            List<FileItem> toExtract = new ArrayList<>();
            long size = 0;
            int count = 0;
            for (FileItem entry : entries) {
                if (!entry.getPath().startsWith(entryPath))
                    continue;
                toExtract.add(entry);
                if (!entry.isDirectory()) {
                    size += sizeOf(entry);
                    count++;
                }
            }
            Bundle start = new Bundle();
            start.putInt("tot_files", count);
            start.putLong("tot_size", size);
            report(1, start);

            String destinationPath = destination.getCanonicalPath() + "/";
            for (FileItem entry : toExtract) {
                if (!TransferIntents.copyActive)
                    break;
                File target = new File(destination, entry.getPath().substring(base.length()));
                if (!target.getCanonicalPath().startsWith(destinationPath)) {
                    success = false;
                } else if (entry.isDirectory()) {
                    success &= target.isDirectory() || target.mkdirs();
                } else {
                    try (InputStream in = rar ? rarArchive.getInputStream(entry.rarHeader) : zip.getInputStream(entry.zipEntry)) {
                        success &= extract(in, target, archive.getAbsolutePath() + "/" + entry.getPath(), sizeOf(entry));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (zip != null) zip.close();
                if (rarArchive != null) rarArchive.close();
            } catch (IOException ignored) {
            }
        }

        List<File> newFiles = new ArrayList<>();
        for (String path : copied)
            newFiles.add(new File(path));
        new MediaStoreHelper(this).startScan(newFiles, () -> report(5, new Bundle()));

        finish(destination.getAbsolutePath(), 1, success, R.string.file_estratti, R.string.errore_estrazione);
    }

    public static long sizeOf(FileItem entry) {
        return entry.rarHeader != null ? entry.rarHeader.getFullUnpackSize() : entry.zipEntry.getSize();
    }

    /**
     * Writes one entry to target; false if it could not be written or the extraction was
     * cancelled, and then nothing is left of it.
     */
    public boolean extract(InputStream in, File target, String source, long size) {
        reportFile(target.getName(), new File(source).getParent(), target.getParent(), size);
        target.getParentFile().mkdirs();
        boolean done;
        try (OutputStream out = new FileOutputStream(target)) {
            done = pump(in, out);
        } catch (IOException e) {
            target.delete();
            return false;
        }
        if (!done) {
            target.delete();
            return false;
        }
        copied.add(target.getAbsolutePath());
        return true;
    }
}
