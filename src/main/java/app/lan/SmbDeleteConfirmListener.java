package app.lan;

import android.content.DialogInterface;
import android.content.Intent;

import app.core.SmbUtils;
import app.filemanager.task.ServiceIntentFactory;
import app.remote.smb.SmbDeleteHandler;
import it.Bratatix.egalfilemanager.lan.thread.SmbEliminaService;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

/** The OK of the LAN delete confirmation: deletes the files in SmbEliminaService. */
public class SmbDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SmbOperationLauncher launcher;
    public final ArrayList<SmbFile> files;
    /** Hears the result: the fragment reloads the folder. */
    public final SmbDeleteHandler handler;

    public SmbDeleteConfirmListener(SmbOperationLauncher launcher, ArrayList<SmbFile> files, SmbDeleteHandler handler) {
        this.launcher = launcher;
        this.files = files;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = ServiceIntentFactory.createIntent(launcher.context, SmbEliminaService.class,
                SmbUtils.toPaths(files), handler);
        // The same credential keys as the rename (LanRenameListener).
        intent.putExtra("smb_user", launcher.user);
        intent.putExtra("smb_password", launcher.password);
        launcher.launchService(intent);
    }
}
