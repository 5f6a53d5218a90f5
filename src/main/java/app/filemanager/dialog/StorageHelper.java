package app.filemanager.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the device's storages: the internal one, the secondary ones (SD cards, USB drives), which
 * storage a file is on, and which files lie outside every storage and so are reached through root.
 */
public class StorageHelper {
    public final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    /** The primary storage, shown as the internal memory. */
    public File getInternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The roots of the mounted secondary storages, in the system's order. Each is found from the
     * app's own folder on it, ".../Android/data/&lt;package&gt;/files".
     */
    public List<File> getExternalStorages() {
        List<File> storages = new ArrayList<>();
        File internal = getInternalStorage();
        for (File appDir : ContextCompat.getExternalFilesDirs(context, null)) {
            // null: a storage that is not mounted now
            if (appDir == null) continue;
            String path = appDir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            if (index <= 0) continue;
            File root = new File(path.substring(0, index));
            if (!root.equals(internal) && !storages.contains(root))
                storages.add(root);
        }
        return storages;
    }

    /** The volume's name as the system gives it (such as "SD card"), or null if unknown. */
    public String getStorageName(File storage) {
        if (storage == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume volume = sm == null ? null : sm.getStorageVolume(storage);
        return volume == null ? null : volume.getDescription(context);
    }

    /** The root of the storage the file is on, or null if it is on none. */
    public File getStorageRoot(File file) {
        if (file == null) return null;
        File internal = getInternalStorage();
        if (isInside(file, internal)) return internal;
        for (File storage : getExternalStorages()) {
            if (isInside(file, storage)) return storage;
        }
        return null;
    }

    /** True when the file is on a secondary storage (SD card, USB drive). */
    public boolean isOnExternalStorage(File file) {
        if (file == null) return false;
        for (File storage : getExternalStorages()) {
            if (isInside(file, storage)) return true;
        }
        return false;
    }

    /**
     * True when the file lies outside every storage and outside the app's own folders, so that
     * only root can read it (the root explorer's "/").
     */
    public boolean needsRoot(File file) {
        if (file == null || getStorageRoot(file) != null) return false;
        File appData = context.getFilesDir().getParentFile();
        return appData == null || !isInside(file, appData);
    }

    private static boolean isInside(File file, File dir) {
        if (dir == null) return false;
        String path = file.getAbsolutePath();
        String dirPath = dir.getAbsolutePath();
        return path.equals(dirPath) || path.startsWith(dirPath.endsWith("/") ? dirPath : dirPath + "/");
    }
}
