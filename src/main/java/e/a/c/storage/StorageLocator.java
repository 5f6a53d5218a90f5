/*
 * Builds the storage entries shown to the user: internal storage first, then each external storage
 * that StorageHelper reports, and the filesystem root last when the "root_explorer" preference is
 * on. Every entry takes the current nextPosition, which is then incremented. External volumes get
 * USB or SD card icons depending on isFileOnUsb, which reads the volume's hidden mSubSystem field
 * through reflection.
 */
package e.a.c.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;

import app.filemanager.dialog.StorageHelper;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageLocator {
    public final Activity activity;
    /**
     * Position counter shared by all calls on this instance and never reset, so a second call
     * keeps numbering from where the first stopped.
     */
    public int nextPosition = 1000;

    public StorageLocator(Activity activity) {
        this.activity = activity;
    }

    /**
     * getStorageLocations runs first, so the root entry gets the next position after the storage
     * entries: internal plus one SD card take 1000 and 1001, and root takes 1002.
     */
    public List<StorageItem> getLocationsWithRoot() {
        List<StorageItem> storageItems = getStorageLocations();

        // Aggiungi /
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean rootExplorer = p.getBoolean("root_explorer", false);
        if(rootExplorer) {
            StorageItem rootItem = new StorageItem(
                R.drawable.main_root,
                activity.getString(R.string.root_directory),
                new File("/"),
                nextPosition,
                R.drawable.navmenu_root
            );
            storageItems.add(rootItem);
            nextPosition++;
        }

        return storageItems;
    }

    public List<StorageItem> getStorageLocations() {
        StorageHelper archiveDetector = new StorageHelper(activity);
        List<StorageItem> result = new ArrayList<>();

        StorageItem internalStorage = new StorageItem(
            R.drawable.main_dispositivo,
            activity.getString(R.string.memoria_interna),
            archiveDetector.getInternalStorage(),
            nextPosition,
            R.drawable.navmenu_mem_interna
        );
        result.add(internalStorage);
        nextPosition++;

        List<File> externalStorageFiles = archiveDetector.getExternalStorages();
        for(File storage : externalStorageFiles) {
            String storageLabel = archiveDetector.getStorageName(storage);
            // Falls back to the generic external-storage label when the helper has no name for
            // this volume.
            if(storageLabel == null) {
                storageLabel = activity.getString(R.string.memoria_esterna);
            }
            // One test chooses both icons; any failure to detect USB gives the SD card icons.
            boolean usb = isFileOnUsb(archiveDetector, storage);

            StorageItem externalStorage = new StorageItem(
                usb ? R.drawable.main_usb : R.drawable.main_sdcard,
                storageLabel,
                storage,
                nextPosition,
                usb ? R.drawable.navmenu_usb : R.drawable.navmenu_mem_esterna
            );
            result.add(externalStorage);
            nextPosition++;
        }

        return result;
    }

    // Legge il campo nascosto mSubSystem del volume che contiene il file per riconoscere le memorie USB
    private static boolean isFileOnUsb(StorageHelper archiveDetector, File file) {
        // Null files, devices before Lollipop and every reflection failure all give false, so "not
        // USB" is the default.
        if(file == null) return false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        StorageManager sm = (StorageManager) archiveDetector.context.getSystemService(Context.STORAGE_SERVICE);
        String sSubSystem = "";
        // From N the volume that contains the file is looked up directly; if there is no such
        // volume, the result is false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageVolume sv = sm.getStorageVolume(file);
            if (sv != null) {
                try {
                    Field fSubSystem = sv.getClass().getDeclaredField("mSubSystem");
                    fSubSystem.setAccessible(true);
                    sSubSystem = (String) fSubSystem.get(sv);
                } catch(Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            try {
                // Before N, walks the hidden volume list and takes the first volume whose path is
                // a string prefix of the file's absolute path.
                Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Field fSubSystem = storageVolumeClazz.getDeclaredField("mSubSystem");
                fSubSystem.setAccessible(true);
                Object result = getVolumeList.invoke(sm);

                final int len = Array.getLength(result);
                for (int i = 0; i < len; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String path = (String) getPath.invoke(storageVolumeElement);
                    // First prefix match wins; if none matches, sSubSystem stays "", which
                    // contains no "usb", so the result is false.
                    if (file.getAbsolutePath().startsWith(path)) {
                        sSubSystem = (String) fSubSystem.get(storageVolumeElement);
                        break;
                    }
                }
            } catch(Exception e) {
                return false;
            }
        }

        // The field itself may hold null. The test is a case-insensitive substring check: "USB"
        // lowercases to "usb" and matches.
        if(sSubSystem != null) {
            sSubSystem = sSubSystem.toLowerCase();
            return sSubSystem.contains("usb");
        }
        return false;
    }
}
