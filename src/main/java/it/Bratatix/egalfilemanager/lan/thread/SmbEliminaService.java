package it.Bratatix.egalfilemanager.lan.thread;

import android.content.Intent;

import app.core.SmbUtils;
import app.core.files.remote.SmbFileList;
import app.filemanager.task.ServiceIntentFactory;
import app.remote.smb.SmbDeleteHandler;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Deletes files and folders (with all they hold) of a share, logged in with "smb_user" and
 * "smb_password". Reports SmbDeleteHandler.ListenerData with the files deleted: 1 if all were, 4
 * if some were not.
 */
public class SmbEliminaService extends OperationService {
    public static final int NOTIFICATION_ID = 71;

    public SmbEliminaService() {
        super("SmbEliminaService", NOTIFICATION_ID, R.string.elimina);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        NtlmPasswordAuthentication auth = SmbUtils.createCredentials(intent.getStringExtra("smb_user"),
                intent.getStringExtra("smb_password"));
        List<String> paths = intent.getStringArrayListExtra(ServiceIntentFactory.EXTRA_PATHS);
        List<SmbFile> deleted = new ArrayList<>();
        for (String path : paths) {
            try {
                SmbFile file = new SmbFile(path, auth);
                file.delete();
                deleted.add(file);
            } catch (IOException ignored) {
                // Left out of the list: the reply says not all were deleted.
            }
        }
        SmbDeleteHandler.ListenerData data = new SmbDeleteHandler.ListenerData();
        data.listing = new SmbFileList(deleted);
        send(deleted.size() == paths.size() ? 1 : 4, data);
    }
}
