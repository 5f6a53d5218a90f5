/*
 * Handles the cancel button of the copy progress dialog: it clears the shared
 * TransferIntents.copyActive flag, then closes the owning TaskCallback's dialog if it is still on
 * screen.
 */
package file.copy.dialog;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final TaskCallback owner;

    public CancelListener(TaskCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TransferIntents.copyActive = false;
        if (owner.alertDialog.get() != null && owner.alertDialog.get().isShowing()) {
            owner.alertDialog.get().dismiss();
        }
    }
}
