/*
 * Dialog button handler that builds the full-changelog dialog from the same ChangelogDialog and
 * shows it, skipping the show when createDialog returned null.
 */
package app.util;

import android.app.Dialog;
import android.content.DialogInterface;

public final class ShowFullChangelogListener implements DialogInterface.OnClickListener {
    public final ChangelogDialog dialog;

    public ShowFullChangelogListener(ChangelogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Dialog fullDialog = this.dialog.createDialog(true);
        if (fullDialog != null) {
            fullDialog.show();
        }
    }
}
