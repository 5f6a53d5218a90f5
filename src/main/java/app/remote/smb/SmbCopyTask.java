package app.remote.smb;

import android.app.Activity;

import file.copy.dialog.TaskCallback;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

/**
 * Placeholder for the SMB to SMB copy until Step 14 (LAN transfers) writes it: only what
 * FragmentLanExplorer names.
 */
public class SmbCopyTask {

    public SmbCopyTask(Activity activity, ArrayList<SmbFile> files, String sourceUser, String sourcePassword,
                       String destinationPath, String user, String password, TaskCallback listener) {
        throw new UnsupportedOperationException("Step 14");
    }

    public void execute() {
        throw new UnsupportedOperationException("Step 14");
    }
}
