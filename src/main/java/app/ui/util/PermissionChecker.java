package app.ui.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import app.theme.StoragePermissions;

/**
 * The storage permission of the settings' backup rows: checked as the app checks it everywhere,
 * and requested with the code the row gives, so that the activity's permission result runs the
 * row's action once granted.
 */
public class PermissionChecker {
    public final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        return new StoragePermissions(activity).hasStoragePermission();
    }

    public void requestPermission(int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }
}
