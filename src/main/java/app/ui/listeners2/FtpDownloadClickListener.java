/*
 * Dialog button handler that starts a download of one FTP entry into the device's public Downloads
 * directory. Progress and results go through the explorer's transfer callback.
 */
package app.ui.listeners2;

import android.content.DialogInterface;
import android.os.Environment;

import app.transfer.FileEntry;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

import java.io.File;
import java.util.ArrayList;

/** Downloads the single chosen FTP entry to the public Downloads folder. */
public final class FtpDownloadClickListener implements DialogInterface.OnClickListener {
    public final FragmentFtpExplorer fragment;
    public final FileEntry item;

    public FtpDownloadClickListener(FragmentFtpExplorer fragment, FileEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Downloads directory is looked up on every click, and the File is rebuilt from its
        // absolute path.
        File destDir = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getAbsolutePath());
        // startDownload takes a list, so the single entry goes into a list sized for one.
        ArrayList<FileEntry> selected = new ArrayList<>(1);
        selected.add(item);
        fragment.operations.startDownload(selected, destDir, fragment.transferCallback, null);
    }
}
