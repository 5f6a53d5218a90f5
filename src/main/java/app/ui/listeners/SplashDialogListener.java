package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The OK of the splash's stop message: the start ends there, and the splash closes.
 */
public class SplashDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public SplashDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
