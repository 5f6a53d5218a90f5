package it.Bratatix.egalfilemanager.lan.thread;

import android.content.Intent;

import app.core.SmbUtils;
import app.core.files.remote.SmbFileList;
import app.filemanager.properties.NumberedNameFormatter;
import app.filemanager.task.ServiceIntentFactory;
import app.remote.smb.SmbRenameHandler;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.OperationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Gives entries of a share (logged in with "smb_user" and "smb_password") the name in
 * "nuovo_nome", each in its own folder; several get it numbered ("name (1).ext", "name (2).ext"),
 * as the local RinominaService does. A name already taken is not overwritten. Reports
 * SmbRenameHandler.ListingArgs with the entries renamed and the new ones: 1 if all were, 4 if some
 * were not.
 */
public class SmbRinominaService extends OperationService {
    public static final int NOTIFICATION_ID = 72;

    public SmbRinominaService() {
        super("SmbRinominaService", NOTIFICATION_ID, R.string.rinomina);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        NtlmPasswordAuthentication auth = SmbUtils.createCredentials(intent.getStringExtra("smb_user"),
                intent.getStringExtra("smb_password"));
        List<String> paths = intent.getStringArrayListExtra(ServiceIntentFactory.EXTRA_PATHS);
        String name = intent.getStringExtra("nuovo_nome");
        NumberedNameFormatter numbering = new NumberedNameFormatter(name, paths.size());
        List<SmbFile> renamed = new ArrayList<>();
        List<SmbFile> targets = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            try {
                SmbFile source = new SmbFile(paths.get(i), auth);
                String newName = paths.size() == 1 ? name : numbering.formatName(name, i + 1);
                SmbFile target = new SmbFile(source.getParent() + newName + (source.isDirectory() ? "/" : ""), auth);
                if (!target.exists()) {
                    source.renameTo(target);
                    renamed.add(source);
                    targets.add(target);
                }
            } catch (IOException ignored) {
                // Left out of the lists: the reply says not all were renamed.
            }
        }
        SmbRenameHandler.ListingArgs args = new SmbRenameHandler.ListingArgs();
        args.primary = new SmbFileList(renamed);
        args.secondary = new SmbFileList(targets);
        send(renamed.size() == paths.size() ? 1 : 4, args);
    }
}
