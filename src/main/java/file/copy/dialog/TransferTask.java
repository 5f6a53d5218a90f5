/*
 * Base for background tasks that show a non-cancelable loading dialog and lock the screen
 * orientation before running, with dismissProgress undoing both; subclasses supply the background
 * work and call dismissProgress themselves.
 */
package file.copy.dialog;

import android.app.Activity;
import android.os.AsyncTask;

import app.util.AppUtils;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;

public abstract class TransferTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Held weakly so a pending task does not keep a closed activity alive; every use re-reads it
     * and may get null.
     */
    public final WeakReference<Activity> activityRef;
    public LoadingDialog progressDialog;
    public boolean running;

    public TransferTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void dismissProgress() {
        AppUtils.unlockOrientation(activityRef.get());
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onPreExecute() {
        // Skipped when the activity is gone or finishing, which leaves progressDialog null;
        // dismissProgress checks for that.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            progressDialog = LoadingDialog.create(
                    activityRef.get(),
                    null,
                    activityRef.get().getString(R.string.lettura_dati_cartelle)
            );
            progressDialog.setCancelable(false);
            AppUtils.lockOrientation(activityRef.get());
        }
    }
}
