/*
 * Handles the cancel button of the copy progress dialog: it clears the shared
 * TransferIntents.copyActive flag, then closes the owning TaskCallback's dialog if it is still on
 * screen.
 */
package file.copy.dialog;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    public final TaskCallback owner;

    public CancelListener(TaskCallback a1) {
        owner = a1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TaskCallback a1 = owner;
        a1.getClass();
        TransferIntents.copyActive = false;
        if (a1.alertDialog.get() != null && a1.alertDialog.get().isShowing()) {
            a1.alertDialog.get().dismiss();
        }
    }
}
