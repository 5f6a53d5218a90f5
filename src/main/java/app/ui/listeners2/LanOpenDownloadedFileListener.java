/*
 * Dialog button handler that opens a file from the public Downloads folder. The file is named
 * after the last segment of the first selected SMB path, and nothing is downloaded here.
 */
package app.ui.listeners2;

import android.content.DialogInterface;
import android.os.Environment;

import app.filemanager.dialog.FileOpener;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import java.io.File;
import java.util.List;

/** Opens the copy of the first selected LAN entry in the public Downloads folder. */
public final class LanOpenDownloadedFileListener implements DialogInterface.OnClickListener {
    public final FragmentLanExplorer fragment;
    public final List items;

    public LanOpenDownloadedFileListener(FragmentLanExplorer fragment, List list) {
        this.fragment = fragment;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File downloads = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getAbsolutePath());
        // Only the first item is used. An empty list throws, and the item must be a String for the
        // cast to succeed.
        String path = (String) this.items.get(0);
        // Last path segment, or empty for a bare SMB root
        String fileName = path != null && path.contains("/") && !path.equals("smb:/") && !path.equals("smb://") && !path.equals("smb:////")
            ? path.substring(path.lastIndexOf("/") + 1) : "";
        File destination = new File(downloads, fileName);
        new FileOpener(fragment.getContext()).openFile(destination, null);
    }
}
