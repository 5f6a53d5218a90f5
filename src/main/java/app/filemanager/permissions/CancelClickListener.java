/*
 * Forwards a click on a StorageChooserDialog's cancel button to its listener's onCancel. The field
 * is read at click time, so a listener assigned after construction is still used, and a null
 * listener is ignored.
 */
package app.filemanager.permissions;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final StorageChooserDialog chooser;


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        StorageChooserDialog.StorageChooserListener listener = chooser.listener;
        if (listener != null) {
            listener.onCancel();
        }
    }


    public CancelClickListener(StorageChooserDialog chooser) {
        this.chooser = chooser;
    }
}
