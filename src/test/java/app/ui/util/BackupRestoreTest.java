/*
 * Writes a real preferences file into a backup archive with BackupManager, then restores it
 * through ZipRestoreListener by calling its click handler directly, with no dialog. The second
 * test hands the restore an archive whose single entry climbs out of the data folder with "..". It
 * expects nothing to be written outside that folder and no manifest to be read.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import app.util.backup.BackupManager;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Test
    public void backupRestoresPreferencesIntoTheDataFolder() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        BackupManager manager = new BackupManager(context);
        // commit writes the preferences xml to disk now, so the file exists when it is added to
        // the backup.
        context.getSharedPreferences("auth_ftp", 0).edit().putString("host", "one").commit();
        File prefs = new File(manager.getPrefsDir(), "auth_ftp.xml");
        File backup = new File(context.getCacheDir(), "backup.zip");
        manager.addFileToBackup(prefs);
        assertTrue(manager.writeBackup(backup));

        JSONObject manifest = manager.readBackup(backup);
        assertNotNull(manifest);
        // The manifest records the app's package name under "Package".
        assertEquals(context.getPackageName(), manifest.getString("Package"));

        // The file is deleted so that only the restore can bring it back.
        assertTrue(prefs.delete());
        // The listener is driven as a dialog button would drive it, with a null dialog and button
        // 0.
        new ZipRestoreListener(manager, new FileInputStream(backup)).onClick(null, 0);
        assertTrue(new String(Files.readAllBytes(prefs.toPath())).contains("one"));
    }

    @Test
    public void entriesPointingOutsideTheDataFolderAreSkipped() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        BackupManager manager = new BackupManager(context);
        File zip = new File(context.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
            out.closeEntry();
        }
        new ZipRestoreListener(manager, new FileInputStream(zip)).onClick(null, 0);
        // The ".." entry would land in the data folder's parent, so that is where its absence is
        // checked.
        assertFalse(new File(manager.getDataDir().getParentFile(), "outside.txt").exists());
        // readBackup gives null for this archive, whose only entry is that one file.
        assertEquals(null, manager.readBackup(zip));
    }
}
