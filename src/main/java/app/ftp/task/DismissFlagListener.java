/*
 * Sets the linked PropertiesTask's cancelled flag to true every time the dialog it listens to is
 * dismissed.
 */
package app.ftp.task;

import android.content.DialogInterface;

public final class DismissFlagListener implements DialogInterface.OnDismissListener {
    public final PropertiesTask task;

    public DismissFlagListener(PropertiesTask task) {
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.task.cancelled.set(true);
    }
}
