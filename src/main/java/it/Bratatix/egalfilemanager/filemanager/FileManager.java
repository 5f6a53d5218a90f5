package it.Bratatix.egalfilemanager.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.filemanager.dialog.RootFile;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.properties.DeleteClickListener;
import app.filemanager.task.CopyFilesTask;
import app.filemanager.task.FileListOperationHandler;
import app.filemanager.task.ServiceIntentFactory;
import app.filemanager.task.TwoListHandler;
import app.files.FileHelper;
import app.filemanager.properties.FilePropertiesTask;
import app.media.query.MediaScanTask;
import app.util.AppUtils;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.EstraiService;
import it.Bratatix.egalfilemanager.filemanager.thread.RinominaService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Operations on local files. In root mode (setting "root_explorer"), what the app itself cannot
 * read or write is done through the root shell.
 */
public class FileManager {
    /**
     * The tasks cast it to an Activity.
     */
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Read from the "root_explorer" setting by init().
     */
    public boolean rootMode;
    /**
     * The screen the operations report to; the properties' hidden box changes the file through it
     * when it is a FilePropertiesTask.FileVisibilityListener.
     */
    public MediaScanTask.ActionListener listener;
    /**
     * Remounts read-only file systems for the properties' chmod.
     */
    public final MountHelper mountHelper = new MountHelper();

    /** One line of "stat -c '%A %s %Y %n'": type and permissions, size, seconds, path. */
    private static final Pattern STAT_LINE =
            Pattern.compile("^([-dlcbps])([-rwxsStT]{9})\\S*\\s+(\\d+)\\s+(\\d+)\\s+(.+)$");

    /**
     * @param prefs Preferences to read; null means the default shared preferences.
     */
    public FileManager(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs != null ? prefs : PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Loads the settings: root mode.
     */
    public void init() {
        rootMode = prefs.getBoolean("root_explorer", false);
    }

    /**
     * Lists the content of a folder. A folder the app cannot read is listed through the root
     * shell in root mode, and is empty otherwise.
     */
    public List<File> listFiles(File dir) {
        File[] children = dir.listFiles();
        if (children != null)
            return new ArrayList<>(Arrays.asList(children));
        if (rootMode)
            return listRootFiles(dir);
        return new ArrayList<>();
    }

    /**
     * Lists a folder through the root shell; each entry is a RootFile carrying type, size, date
     * and permissions ("rwx r-x r--").
     */
    public List<File> listRootFiles(File dir) {
        String path = quote(dir.getAbsolutePath());
        // The three patterns match every name, hidden ones included, but not "." and "..".
        List<String> lines = AppUtils.runRootCommands(
                "stat -L -c '%A %s %Y %n' " + path + "/* " + path + "/.[!.]* " + path + "/..?*");
        List<File> files = new ArrayList<>();
        for (String line : lines) {
            Matcher m = STAT_LINE.matcher(line);
            // Error lines (such as a pattern that matched nothing) are skipped.
            if (!m.matches())
                continue;
            String name = m.group(5);
            name = name.substring(name.lastIndexOf('/') + 1);
            RootFile file = new RootFile(dir, name);
            file.directory = m.group(1).equals("d");
            file.size = Long.parseLong(m.group(3));
            file.modified = Long.parseLong(m.group(4)) * 1000L;
            String bits = m.group(2);
            file.permissions = bits.substring(0, 3) + " " + bits.substring(3, 6) + " " + bits.substring(6, 9);
            files.add(file);
        }
        return files;
    }

    /**
     * @return True if something already exists at that path.
     */
    public boolean fileExists(File file) {
        return rootMode ? FileHelper.exists(file) : file.exists();
    }

    /**
     * @return The bytes the app may still write on the file system holding that path.
     */
    public long getFreeSpace(File dir) {
        return dir.getUsableSpace();
    }

    /**
     * Asks to confirm, then deletes the files in EliminaService; the handler hears the result.
     */
    public void delete(List<File> files, FileListOperationHandler handler) {
        // A copy: the caller may clear its selection while the dialog is open.
        List<File> toDelete = new ArrayList<>(files);
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.severity = 1;
        if (toDelete.size() == 1)
            builder.setMessage(String.format(context.getString(R.string.conferma_eliminazione1), toDelete.get(0).getName()));
        else
            builder.setMessage(String.format(context.getString(R.string.conferma_eliminazione2), String.valueOf(toDelete.size())));
        builder.setPositiveButton(android.R.string.ok, new DeleteClickListener(this, handler, toDelete));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Deletes the files in EliminaService without asking.
     */
    public void deleteFiles(List<File> files, FileListOperationHandler handler) {
        new DeleteClickListener(this, handler, new ArrayList<>(files)).onClick(null, 0);
    }

    /**
     * Gives the files the new name in RinominaService; several files get it numbered.
     */
    public void rename(List<File> files, String newName, TwoListHandler handler) {
        Intent intent = ServiceIntentFactory.createIntent(context, RinominaService.class, AppUtils.toPaths(files), handler);
        intent.putExtra("nuovo_nome", newName);
        handler.directoryRef = new WeakReference<>(listener);
        startIntent(intent);
    }

    /**
     * Starts an operation service in the foreground; if it cannot start, the user is told.
     */
    public void startIntent(Intent intent) {
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            AppUtils.makeColoredToastFromRes(context, R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the files into the folder dir in CopiaService, after asking what to do with each
     * file already there; the handler shows the progress and the result.
     */
    public void copy(List<File> files, File dir, TaskCallback handler) {
        new CopyFilesTask(this, files, dir, null, handler, false).execute();
    }

    /**
     * As copy, then the originals are deleted.
     */
    public void move(List<File> files, File dir, TaskCallback handler) {
        new CopyFilesTask(this, files, dir, null, handler, true).execute();
    }

    /**
     * Copies one file to target (a new name), several files into target's folder (the picker
     * names the target after the first file).
     */
    public void copyFiles(List<File> files, File target, TaskCallback handler) {
        newNamedCopy(files, target, handler).execute();
    }

    /**
     * As copyFiles, overwriting what is at target: the user confirmed it already.
     */
    public void transferFiles(List<File> files, File target, TaskCallback handler) {
        CopyFilesTask task = newNamedCopy(files, target, handler);
        task.overwrite = true;
        task.execute();
    }

    private CopyFilesTask newNamedCopy(List<File> files, File target, TaskCallback handler) {
        if (files.size() == 1)
            return new CopyFilesTask(this, files, target.getParentFile(), target.getName(), handler, false);
        return new CopyFilesTask(this, files, target.getParentFile(), null, handler, false);
    }

    /**
     * Saves a file received from another app as target.
     */
    public void saveFile(File file, File target, TaskCallback handler) {
        copyFiles(Collections.singletonList(file), target, handler);
    }

    /**
     * Saves the files received from another app into the folder dir.
     */
    public void saveFiles(List<File> files, File dir, TaskCallback handler) {
        copy(files, dir, handler);
    }

    /**
     * Extracts the archive's folder entryPath ("" for all of it) into the folder destination in
     * EstraiService, with the copy's progress dialog.
     */
    public void extractZip(File zipFile, File destination, String entryPath) {
        Intent intent = TransferIntents.createIntent(context, EstraiService.class,
                AppUtils.toPaths(Collections.singletonList(zipFile)), destination.getAbsolutePath(), null,
                new TaskCallback((Activity) context, null), 0, 0, false);
        intent.putExtra(EstraiService.EXTRA_ENTRY_PATH, entryPath);
        startIntent(intent);
    }

    /**
     * Creates an empty file; false if it exists already or cannot be created.
     */
    public boolean createFile(File file) {
        boolean created;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            created = false;
        }
        if (!created && rootMode && !fileExists(file))
            created = runAsRoot("touch " + quote(file.getAbsolutePath()));
        return created;
    }

    /**
     * Creates the folder name inside parent; false if it exists already or cannot be created.
     */
    public boolean createDirectory(File parent, String name) {
        File dir = new File(parent, name);
        boolean created = dir.mkdir();
        if (!created && rootMode && !fileExists(dir))
            created = runAsRoot("mkdir " + quote(dir.getAbsolutePath()));
        return created;
    }

    /**
     * Copies one file at once, over target if overwrite; in root mode what the app cannot write
     * is copied by the root shell. True if the copy is complete.
     */
    public boolean copyFile(File source, File target, boolean overwrite) {
        if (!overwrite && fileExists(target))
            return false;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) != -1; )
                out.write(buffer, 0, read);
            return true;
        } catch (IOException e) {
            return rootMode && runAsRoot("cp " + quote(source.getAbsolutePath()) + " " + quote(target.getAbsolutePath()));
        }
    }

    /**
     * Deletes one file, or a folder with its content if recursive, at once; in root mode through
     * the root shell when the app cannot. True if it is gone.
     */
    public boolean deleteFile(File file, boolean recursive) {
        File[] children = recursive ? file.listFiles() : null;
        if (children != null)
            for (File child : children)
                deleteFile(child, true);
        if (file.delete() || !fileExists(file))
            return true;
        return rootMode && runAsRoot("rm " + (recursive ? "-rf " : "-f ") + quote(file.getAbsolutePath()));
    }

    /**
     * Shows the properties of the files; the sizes and counts are added while they are counted.
     */
    public void showProperties(List<File> files) {
        new FilePropertiesTask((Activity) context, files, listener instanceof FilePropertiesTask.FileVisibilityListener
                ? (FilePropertiesTask.FileVisibilityListener) listener : null).execute();
    }

    /**
     * Runs one command in the root shell; true only if it ended well.
     */
    private static boolean runAsRoot(String command) {
        return AppUtils.runRootCommands(command + " && echo OK").contains("OK");
    }

    /**
     * Single quotes keep the shell from reading the path; quotes inside it are closed, escaped
     * and reopened.
     */
    private static String quote(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }
}
