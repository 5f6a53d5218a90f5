/*
 * Checks off the UI thread whether a file sits on external storage that the app cannot yet access.
 * If so, it asks the activity to request access once the task finishes. A true result from
 * doInBackground means access is needed, and onPostExecute acts on it only while the activity is
 * alive and not finishing.
 */
package app.filemanager.dialog;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import app.device.FileUtils;
import app.ui.listeners.StorageAccessActivity;
import app.util.dialog.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class PlaylistSaveTask extends AsyncTask<Void, Void, Boolean> {
    public final WeakReference<StorageAccessActivity> activityRef;
    public final File file;
    /**
     * Only the three-argument constructor can set this; when it is false, no loading dialog is
     * shown.
     */
    public final boolean checkEnabled;
    public LoadingDialog progressDialog;

    public PlaylistSaveTask(StorageAccessActivity activity, File file) {
        this.activityRef = new WeakReference<>(activity);
        this.file = file;
        this.checkEnabled = false;
    }

    public PlaylistSaveTask(StorageAccessActivity activity, File file, boolean checkEnabled) {
        this.activityRef = new WeakReference<>(activity);
        this.file = file;
        this.checkEnabled = checkEnabled;
    }

    @Override
    public void onPreExecute() {
        if (checkEnabled)
            progressDialog = LoadingDialog.create(activityRef.get(), null, null);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        StorageHelper manager = new StorageHelper(activityRef.get());
        // Below API 21, or for a file not on external storage, no request is needed, so the result
        // is false.
        if (Build.VERSION.SDK_INT >= 21 && manager.isOnExternalStorage(file)) {
            File root = manager.getStorageRoot(file);
            // The check is inverted: true means the storage root holding the file has no access
            // yet.
            return !FileUtils.hasStorageAccess(activityRef.get(), root);
        } else
            return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPostExecute(Boolean result) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {
        }

        // File non accessibile
        if (result && activityRef.get() != null && !activityRef.get().isFinishing())
            activityRef.get().requestStorageAccess(file);
    }
}
