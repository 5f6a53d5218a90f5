/*
 * Dialog button handler that extracts from the zip explorer's archive, starting at its current
 * entry path, into the stored destination using the file manager.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fragment.FragmentZipExplorer;

import java.io.File;

/** Extracts the current zip entry path to the destination. */
public final class ZipExtractClickListener implements DialogInterface.OnClickListener {
    public final FragmentZipExplorer.ZipExplorerListener zipExplorerListener;
    public final FileManager fileManager;
    public final File file;

    public ZipExtractClickListener(FragmentZipExplorer.ZipExplorerListener zipExplorerListener, FileManager fileManager, File file) {
        this.zipExplorerListener = zipExplorerListener;
        this.fileManager = fileManager;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The archive and entry path are read from the explorer at click time. They reflect where
        // it is then, not where it was when this listener was built.
        FragmentZipExplorer explorer = zipExplorerListener.explorer;

        fileManager.extractZip(explorer.zipFile, file, explorer.entryPath);
    }
}
