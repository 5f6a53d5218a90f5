/*
 * Handles a backup file picked in the file chooser. BackupManager parses it into JSON. When that
 * works and its Package matches this app, a dialog shows the backup's package, manifest version,
 * app version, build and date, and its restore button hands an open stream of the file to
 * ZipRestoreListener. An unreadable file, a package mismatch or a missing or mistyped field each
 * ends in the same error toast.
 */
package app.theme;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.permissions.FileChooserDialog;

import app.ui.util.ZipRestoreListener;
import app.util.backup.BackupManager;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

// Listener di scelta del file di backup da ripristinare
public final class BackupRestorer implements FileChooserDialog.FileChooserListener {

    public final Context appContext;

    public BackupRestorer(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onFileSelected(File backupFile) {
        BackupManager backupManager = new BackupManager(appContext);
        JSONObject jsonObject = backupManager.readBackup(backupFile);
        // A null result is treated as an unreadable backup.
        if (jsonObject == null) {
            Toast.makeText(appContext, R.string.errore_ripristino_backup, Toast.LENGTH_LONG)
                    .show();
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

                // Only backups whose Package equals this app's package name are offered for
                // restore; a missing key makes getString throw JSONException, which is caught
                // below.
                if (Objects.equals(jsonObject.getString("Package"), appContext.getPackageName())) {
                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append("\n")
                            .append("Package:  ").append(jsonObject.getString("Package")).append("\n")
                            .append("Manifest version:  ").append(jsonObject.getInt("Manifest version")).append("\n")
                            .append("App version:  ").append(jsonObject.getString("App version")).append("\n")
                            .append("App build:  ").append(jsonObject.getInt("App build")).append("\n")
                            .append("Date:  ").append(DateFormat.getDateTimeInstance().format(jsonObject.getLong("Date")))
                            .append("\n");
                    builder.setMessage(messageBuilder.toString());

                    builder.setTitle(R.string.ripristina_backup_impostazioni);
                    // The stream is opened now and handed to the restore listener, which restores
                    // only if the user confirms; the dialog closing, after a restore too, closes it.
                    FileInputStream backupFileInputStream = new FileInputStream(backupFile);
                    builder.setPositiveButton(R.string.ripristina_backup, new ZipRestoreListener(backupManager, backupFileInputStream));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setOnDismissListener(dialog -> {
                        try { backupFileInputStream.close(); } catch (IOException ignored) { }
                    });
                    builder.create().show();
                } else {
                    Toast.makeText(appContext, R.string.errore_ripristino_backup, Toast.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                Toast.makeText(appContext, R.string.errore_ripristino_backup,
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                // A FileNotFoundException from opening the stream is rethrown unchanged without a
                // throws clause; the leading throw only satisfies the compiler, since sneakyThrow
                // never returns.
                throw sneakyThrow(e);
            }
        }
    }

    @Override
    public void onCancel() {

    }

    // Rilancia l'eccezione senza doverla dichiarare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generics are erased, so the cast to T checks nothing and the original throwable is
        // thrown as-is, checked or not.
        throw (T) throwable;
    }
}
