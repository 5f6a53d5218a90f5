package modules.shared.utils.checks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.Bratatix.egalfilemanager.R;

/**
 * The startup checks' outcome: each step is recorded in the crash reports, and a step that stops the
 * start tells the user and closes the activity.
 */
public class StartupChecker {
    public final Context context;

    public StartupChecker(Context context) {
        this.context = context;
    }

    /** Records the step's result code in the crash reports. */
    public void logStep(int step) {
        FirebaseCrashlytics.getInstance().log("Startup check: " + step);
    }

    /**
     * Ends the start: shows the message (when null, the generic one with the step's code) and
     * closes the activity when it is dismissed.
     */
    public void handleStep(int step, String message) {
        if (message == null) {
            message = context.getString(R.string.avvio_interrotto, step);
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .create()
                .show();
    }
}
