/*
 * Recreates a local file or folder tree inside an SMB folder, one file at a time, depth first.
 * transfer builds the credentials and the top target once per request and keeps them in auth for
 * the name-conflict lookups. upload then recurses, streaming each file through the inherited byte
 * copy and checking the shared cancel flag before each child.
 */
package it.Bratatix.egalfilemanager.lan.thread;

import android.content.Intent;

import app.core.SmbUtils;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Uploads local files and folders into a folder of a share (logged in with "user" and "pwd");
 * with "cancella_origine" the local originals are deleted once uploaded (cut and paste). The end
 * has tipo_copia 2.
 */
public class SmbUploadService extends SmbTransferService {
    public static final int serviceId = 69;
    public NtlmPasswordAuthentication auth;

    public SmbUploadService() {
        super("SmbUploadService", serviceId, 2, R.string.file_caricati);
    }

    @Override
    public boolean transfer(String path, String destination, Intent intent) throws IOException {
        auth = SmbUtils.createCredentials(intent.getStringExtra("user"), intent.getStringExtra("pwd"));
        File source = new File(path);
        return upload(source, new SmbFile(new SmbFile(destination, auth), source.getName() + (source.isDirectory() ? "/" : "")));
    }

    public boolean upload(File source, SmbFile target) throws IOException {
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children == null)
                return false;
            if (!target.exists())
                target.mkdir();
            boolean ok = true;
            for (File child : children) {
                if (!TransferIntents.copyActive)
                    return false;
                ok &= upload(child, new SmbFile(target, child.getName() + (child.isDirectory() ? "/" : "")));
            }
            // A folder is deleted only when every child succeeded; a skipped child stays behind,
            // so deleting the non-empty folder fails and the folder is kept.
            if (move && ok)
                source.delete();
            return ok;
        }

        if (target.exists()) {
            int choice = conflictChoice(source.getAbsolutePath());
            // Choice 0 leaves the target alone but counts as success, so the loop goes on; choice
            // 2 writes under a free name instead; any other choice keeps the target and writes
            // into it.
            if (choice == 0)
                return true;
            if (choice == 2)
                target = freeName(target, auth);
        }
        boolean done = false;
        try (InputStream in = new FileInputStream(source); OutputStream out = target.getOutputStream()) {
            done = copyBytes(in, out, source.getName(), source.getParent(), target.getParent(), source.length());
        } finally {
            // A file cut short is not left behind.
            if (!done)
                deleteQuietly(target);
        }
        if (done) {
            copied.add(target.getPath());
            if (move)
                source.delete();
        }
        return done;
    }
}
