/*
 * Dialog button handler that, for any button index, transfers the stored files to target through
 * the file manager; holder is read only for explorer.operation, and only at click time.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.List;

public final class OverwriteCopyListener implements DialogInterface.OnClickListener {
    public final FileDestinationPicker holder;
    public final FileManager fileManager;
    public final List files;
    public final File target;

    public OverwriteCopyListener(FileDestinationPicker handler, FileManager fileManager, List list, File file) {
        this.holder = handler;
        this.fileManager = fileManager;
        this.files = list;
        this.target = file;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The explorer of the picker shows the copy
        this.fileManager.transferFiles(this.files, this.target, this.holder.explorer.operation);
    }
}
