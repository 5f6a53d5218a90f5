/*
 * Checks StorageLocator on a device whose getExternalFilesDirs reports the app folder on internal
 * storage and on one SD card, plus a null entry for an empty slot. Each item is compared on its
 * root folder, label, position and both icons. The root explorer setting is written to the default
 * preferences before a locator is built.
 */
package e.a.c.storage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The storages the home screen, the drawer and the pickers list: internal storage first, then each
 * mounted SD card, then "/" last when the root explorer setting is on; positions count up from 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageLocatorTest {
    private Activity activity;
    private File internal;
    private File sdCard;

    /** A device with an SD card mounted and a second card slot empty, as the system reports it. */
    public static class DeviceWithSdCard extends AppCompatActivity {
        /**
         * The card's root; the locator is expected to reach it from the app folder reported under
         * it.
         */
        static final File SD_CARD = new File("/storage/1A2B-3C4D");

        @Override
        public File[] getExternalFilesDirs(String type) {
            String appDir = "Android/data/" + getPackageName() + "/files";
            return new File[]{
                    new File(Environment.getExternalStorageDirectory(), appDir),
                    new File(SD_CARD, appDir),
                    null};
        }
    }

    @Before
    public void mountStorages() {
        activity = Robolectric.buildActivity(DeviceWithSdCard.class).setup().get();
        internal = Environment.getExternalStorageDirectory();
        sdCard = DeviceWithSdCard.SD_CARD;
    }

    @Test
    public void internalStorageThenTheSdCard() {
        List<StorageItem> items = new StorageLocator(activity).getLocationsWithRoot();

        // Three entries are reported but only two items are expected: the null slot adds nothing.
        assertEquals(2, items.size());
        check(items.get(0), internal, R.string.memoria_interna, 1000, R.drawable.main_dispositivo, R.drawable.navmenu_mem_interna);
        check(items.get(1), sdCard, R.string.memoria_esterna, 1001, R.drawable.main_sdcard, R.drawable.navmenu_mem_esterna);
    }

    @Test
    public void theRootExplorerSettingAddsSlashLast() {
        // commit writes synchronously, so the setting is in place before the locator below is
        // created.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("root_explorer", true).commit();
        StorageLocator locator = new StorageLocator(activity);

        List<StorageItem> items = locator.getLocationsWithRoot();
        assertEquals(3, items.size());
        check(items.get(0), internal, R.string.memoria_interna, 1000, R.drawable.main_dispositivo, R.drawable.navmenu_mem_interna);
        // With the setting on, "/" takes the next position, 1002, after the two storages at 1000
        // and 1001.
        check(items.get(2), new File("/"), R.string.root_directory, 1002, R.drawable.main_root, R.drawable.navmenu_root);

        // the plain list (search, duplicates) leaves "/" out
        assertEquals(2, locator.getStorageLocations().size());
    }

    private void check(StorageItem item, File file, int label, int position, int icon, int navIcon) {
        // Compared as absolute files, so a relative and an absolute form of the same path still
        // match.
        assertEquals(file.getAbsoluteFile(), item.file.getAbsoluteFile());
        assertEquals(activity.getString(label), item.label);
        assertEquals(position, item.position);
        assertEquals(icon, item.iconRes);
        assertEquals(navIcon, item.navIconRes);
    }
}
