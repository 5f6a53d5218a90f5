/*
 * Raises the task's cancelled flag when the properties dialog is dismissed, so the background size
 * scan stops at its next check.
 */
package app.filemanager.properties;

import android.content.DialogInterface;

public final class DismissFlagListener implements DialogInterface.OnDismissListener {
    public final FilePropertiesTask owner;

    public DismissFlagListener(final FilePropertiesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final DialogInterface dialog)  {
        owner.cancelled.set(true);
    }
}
