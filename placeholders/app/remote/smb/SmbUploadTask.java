package app.remote.smb;

import android.app.Activity;

import file.copy.dialog.TaskCallback;
import file.copy.dialog.TransferTask;

import java.io.File;
import java.util.List;

/**
 * Placeholder for the LAN upload until Step 14 (LAN transfers) brings the first-commit
 * SmbUploadTask in: only what FragmentLanExplorer names.
 */
public class SmbUploadTask extends TransferTask {
    public boolean cut;

    public SmbUploadTask(Activity activity, List<File> sourceFiles, String destinationPath, String user, String password,
                         TaskCallback listener) {
        super(activity);
        throw new UnsupportedOperationException("Step 14");
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        throw new UnsupportedOperationException("Step 14");
    }
}
