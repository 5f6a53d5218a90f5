package app.lib.filemanager.listeners;

import android.content.DialogInterface;

import app.filemanager.dialog.FileOpener;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

import java.io.File;
import java.util.List;

/**
 * Opens the first of the downloaded files (local paths) with the app that handles it.
 */
public final class OpenFileListener implements DialogInterface.OnClickListener {
    public final FragmentFtpExplorer fragment;
    public final List<String> files;

    public OpenFileListener(FragmentFtpExplorer fragment, List<String> files) {
        this.fragment = fragment;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new FileOpener(fragment.getContext()).openFile(new File(files.get(0)), null);
    }
}
