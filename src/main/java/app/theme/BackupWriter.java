/*
 * Writes a backup into the file chosen in the file chooser. The listed preference files that exist
 * in the preferences folder are added, and missing ones are only logged as a warning. The vf and
 * vfk keys of the main preferences are added next, and finally BackupManager writes all of it to
 * the destination.
 */
package app.theme;

import android.content.Context;
import android.util.Log;

import app.filemanager.permissions.FileChooserDialog;

import app.util.backup.BackupManager;

import java.io.File;

// Listener di scelta del file in cui creare un backup
public final class BackupWriter implements FileChooserDialog.FileChooserListener {

    public final Context appContext;

    public BackupWriter(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onFileSelected(File destinationFile) {
        BackupManager backupManager = new BackupManager(appContext);
        String[] files = {
                backupManager.getMainPrefsName(),
                "appirater_prefs", "review_in_app_prefs", "TranslateTool",
                "files_associations", "auth_ftp", "auth_smb"
        };

        for (String file : files) {
            // Each name maps to name.xml; for example, "auth_ftp" becomes auth_ftp.xml inside
            // getPrefsDir().
            File fileToBackup = new File(backupManager.getPrefsDir(), file + ".xml");
            if (fileToBackup.exists())
                backupManager.addFileToBackup(fileToBackup);
            else
                Log.w(BackupManager.Companion.getTAG(),
                        "File \"" + fileToBackup.getAbsolutePath() + "\" non trovato!");
        }

        backupManager.addKeysToBackup(backupManager.getMainPrefsName(), "vf", "vfk");

        backupManager.writeBackup(destinationFile);
    }

    @Override
    public void onCancel() {
    }
}
