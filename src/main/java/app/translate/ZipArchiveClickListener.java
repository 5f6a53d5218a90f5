/*
 * When its dialog button is pressed, packs every file in the task's send folder into a zip beside
 * that folder and starts an UploadTask with that zip. The archive name joins a UTC timestamp, a
 * resource string and the folder name, and it gets an _incomplete suffix while stats still counts
 * untranslated entries. The dialog and button arguments are not used.
 */
package app.translate;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiveClickListener implements DialogInterface.OnClickListener {
    public final SendTranslationTask task;
    public final SendTranslationTask.Stats stats;

    public ZipArchiveClickListener(SendTranslationTask task, SendTranslationTask.Stats stats) {
        this.task = task;
        this.stats = stats;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean complete = stats.untranslated == 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH);
        // UTC makes the timestamp independent of the device zone, and because the timestamp leads,
        // names sort by time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strip accents and any non-ASCII character from the archive name
        String fileName = Normalizer.normalize(dateFormat.format(new Date()) + "_"
                + task.activityRef.get().getString(R.string.tr_upload_filename) + "_"
                + task.folderName.replace(" ", "_"),
                Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", "");
        // NFD splits an accented letter into its base letter plus a combining mark, and the ASCII
        // filter drops only the mark, so a folder named Português BR ends as Portugues_BR.
        String zipName = complete ? fileName : fileName + "_incomplete";
        // The zip is written next to the send folder rather than inside it, so it never appears
        // among the files being zipped.
        File zipFile = new File(task.sendFolder.getParent(), zipName + ".zip");
        File folder = task.sendFolder;

        ZipOutputStream zipOut = null;
        BufferedInputStream input = null;
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(zipFile);
            zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));
            byte[] buffer = new byte[1024];
            // Entries are flat and named by file name only, and every file shares one 1024-byte
            // buffer.
            for (File file : folder.listFiles()) {
                FileInputStream fileIn = new FileInputStream(file);
                input = new BufferedInputStream(fileIn, 1024);
                zipOut.putNextEntry(new ZipEntry(file.getName()));
                int read;
                while ((read = input.read(buffer, 0, 1024)) != -1) {
                    zipOut.write(buffer, 0, read);
                    zipOut.flush();
                }
                fileIn.close();
            }
        } catch (Exception e) {
            // A failed archive is handed to the upload as null
            zipFile = null;
        } finally {
            try {
                // Closing zipOut finishes the archive by writing its central directory; without
                // this the zip would not be readable.
                zipOut.close();
            } catch (Exception ignored) {}
            try {
                fileOut.close();
            } catch (Exception ignored) {}
            try {
                input.close();
            } catch (Exception ignored) {}
        }

        // A null zipFile still starts the upload, which then returns false and shows the upload
        // error message.
        new UploadTask(task.activityRef.get(), task.callback).execute(zipFile);
    }
}
