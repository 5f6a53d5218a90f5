/*
 * Checks and requests the read and write external storage permissions for one activity. Depending
 * on whether Android wants a rationale shown, showPermissionDialog picks between asking again, a
 * toast, or a dialog leading to the app's system settings. requestStoragePermission either asks
 * the system directly or first shows an explaining dialog. clickCount lives in the instance, so
 * the ask-again limit holds only while the same object is reused.
 */
package app.theme;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.filemanager.permissions.TitledDialogBuilder;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

public class StoragePermissions {
    public final Activity activity;
    /**
     * Counts calls to showPermissionDialog that found a rationale pending; nothing here resets it.
     */
    public int clickCount;

    public StoragePermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        boolean hasStoragePermission = true;
        // Below Android M storage permissions are granted at install, so the result stays true;
        // from M both read and write must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasStoragePermission = permissionRead == PackageManager.PERMISSION_GRANTED && permissionWrite == PackageManager.PERMISSION_GRANTED;
        }
        return hasStoragePermission;
    }

    public void showPermissionDialog() {
        // When neither flag is set, as before any request or after the user chose not to be asked
        // again, the else branch sends the user to settings instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //Richiedo nuovamente i permessi una sola volta, poi mostro un avviso
            clickCount++;
            // On the first such call clickCount becomes 1 and the request is shown again; on the
            // second and later calls it is 2 or more, and only the toast appears.
            if (clickCount < 2) {
                // A rationale is pending here, so requestStoragePermission takes its
                // explaining-dialog path on Android M and above.
                requestStoragePermission();
            } else {
                AppUtils.makeColoredToastFromRes(activity, R.string.permesso_lettura_scrittura,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            //Mostro una dialog all'utente che lo invita ad attivare i permessi dalle impostazioni
            TitledDialogBuilder builder = new TitledDialogBuilder(activity);
            builder.severity = 1;
            // Joins the two messages as the first text, a period, a newline, then the second text.
            String message = String.format("%s.\n%s",
                    activity.getString(R.string.permesso_lettura_scrittura),
                    activity.getString(R.string.permessi_scheda_autorizzazioni));
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    // A failure to open the settings screen is swallowed, so the dialog simply
                    // closes.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        //ignored
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        }
    }

    public void requestStoragePermission() {
        // Below Android M the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Mostro nuovamente la richiesta permessi standard
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 55 comes back to the activity's permission result callback.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        55);
            } else {
                //Mostro una dialog che avvisa l'utente che deve fornire i permessi di lettura e scrittura
                TitledDialogBuilder builder = new TitledDialogBuilder(activity);
                builder.severity = 1;
                builder.setMessage(R.string.permesso_lettura_scrittura);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @SuppressLint("InlinedApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                55);
                    }
                });
                builder.create().show();
            }
        }
    }
}
