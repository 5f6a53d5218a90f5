/*
 * Downloads share entries into a local folder, through the inherited run loop that calls transfer
 * for each path. transfer logs in with one set of credentials, then download recurses through
 * folders, using nameOf to strip the slash ending a folder's name. Each file is streamed with
 * copyBytes. CopiaService.freeName picks a free local name when a conflict is answered with 2.
 */
package it.Bratatix.egalfilemanager.lan.thread;

import android.content.Intent;

import app.core.SmbUtils;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.thread.CopiaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Downloads files and folders of a share (logged in with "user" and "pwd") into a local folder;
 * the end (tipo_copia 3) lists the local files written.
 */
public class SmbDownloadService extends SmbTransferService {
    public static final int serviceId = 68;
    public NtlmPasswordAuthentication auth;

    public SmbDownloadService() {
        super("SmbDownloadService", serviceId, 3, R.string.file_scaricati);
    }

    @Override
    public boolean transfer(String path, String destination, Intent intent) throws IOException {
        auth = SmbUtils.createCredentials(intent.getStringExtra("user"), intent.getStringExtra("pwd"));
        SmbFile source = new SmbFile(path, auth);
        // nameOf drops the folder's trailing slash so the local name is a plain file name.
        return download(source, new File(destination, nameOf(source)));
    }

    public boolean download(SmbFile source, File target) throws IOException {
        if (source.isDirectory()) {
            // An existing local folder is reused; only a failed mkdirs stops the branch.
            if (!(target.isDirectory() || target.mkdirs()))
                return false;
            boolean ok = true;
            for (SmbFile child : source.listFiles()) {
                if (!TransferIntents.copyActive)
                    return false;
                ok &= download(child, new File(target, nameOf(child)));
            }
            return ok;
        }

        // No answer or 0 skips the file as a success; 1 overwrites; 2 uses a free local name.
        if (target.exists()) {
            int choice = conflictChoice(source.getPath());
            if (choice == 0)
                return true;
            if (choice == 2)
                target = CopiaService.freeName(target);
        }
        boolean done = false;
        // Whatever ends the copy early, a cancel or an exception, the finally removes the partial
        // local file.
        try (InputStream in = source.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            done = copyBytes(in, out, target.getName(), source.getParent(), target.getParent(), source.length());
        } finally {
            // A file cut short is not left behind.
            if (!done)
                target.delete();
        }
        if (done)
            copied.add(target.getAbsolutePath());
        return done;
    }
}
