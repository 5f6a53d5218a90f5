package app.ftp.task;

import android.content.DialogInterface;

public final class DismissFlagListener implements DialogInterface.OnDismissListener {
    public final PropertiesTask activity;

    public DismissFlagListener(PropertiesTask activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal, by the user or by code, marks the task as cancelled.
        this.activity.cancelled.set(true);
    }
}
