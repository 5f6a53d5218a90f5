package app.theme.listener;

import android.content.DialogInterface;
import android.os.Environment;

import app.remote.smb.SmbDownloadTask;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

/** Downloads the tapped LAN file into the public Downloads folder. */
public class DownloadClickListener implements DialogInterface.OnClickListener {
    public final FragmentLanExplorer fragment;
    public final SmbFile file;

    public DownloadClickListener(FragmentLanExplorer fragment, SmbFile file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        List<SmbFile> files = new ArrayList<>(1);
        files.add(file);
        // The end reaches the fragment's onCopyFinished (type 3), which offers to open the file.
        new SmbDownloadTask(fragment.activity, files, fragment.smbUser, fragment.smbPassword, downloads,
                fragment.taskListener).execute();
    }
}
