/*
 * Copies share entries between two shares, each with its own login. The inherited run loop calls
 * transfer for each path. transfer builds the source with the origin credentials and the target
 * with the destination ones, and copy then recurses through folders and streams each file with
 * copyBytes. The auth field holds the destination login so that freeName can build sibling targets
 * with it.
 */
package it.Bratatix.egalfilemanager.lan.thread;

import android.content.Intent;

import app.core.SmbUtils;
import file.copy.dialog.TransferIntents;

import it.Bratatix.egalfilemanager.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/**
 * Copies files and folders of a share (logged in with "user_origine" and "pwd_origine") into a
 * folder of a share (logged in with "user" and "pwd"), both perhaps on different servers. The end
 * has tipo_copia 4.
 */
public class SmbCopiaService extends SmbTransferService {
    public static final int serviceId = 70;
    /**
     * Destination credentials, set by each transfer call and read by copy when it picks a free
     * name.
     */
    public NtlmPasswordAuthentication auth;

    public SmbCopiaService() {
        super("SmbCopiaService", serviceId, 4, R.string.file_copiati);
    }

    @Override
    public boolean transfer(String path, String destination, Intent intent) throws IOException {
        auth = SmbUtils.createCredentials(intent.getStringExtra("user"), intent.getStringExtra("pwd"));
        SmbFile source = new SmbFile(path, SmbUtils.createCredentials(intent.getStringExtra("user_origine"),
                intent.getStringExtra("pwd_origine")));
        // The target is the destination folder joined with the source entry's own name.
        return copy(source, new SmbFile(new SmbFile(destination, auth), source.getName()));
    }

    public boolean copy(SmbFile source, SmbFile target) throws IOException {
        if (source.isDirectory()) {
            // A folder cannot go inside itself.
            if (target.getPath().startsWith(source.getPath()) && !target.getPath().equals(source.getPath()))
                return false;
            if (!target.exists())
                target.mkdir();
            boolean ok = true;
            for (SmbFile child : source.listFiles()) {
                if (!TransferIntents.copyActive)
                    return false;
                ok &= copy(child, new SmbFile(target, child.getName()));
            }
            return ok;
        }

        // conflictChoice 0 (also no answer) skips the file as a success; 1 overwrites it; 2 writes
        // it under a free name made with the destination credentials.
        if (target.exists()) {
            int choice = conflictChoice(source.getPath());
            if (choice == 0)
                return true;
            if (choice == 2)
                target = freeName(target, auth);
        }
        boolean done = false;
        // The finally deletes the partial target both when copyBytes reports a cancel and when an
        // exception escapes.
        try (InputStream in = source.getInputStream(); OutputStream out = target.getOutputStream()) {
            done = copyBytes(in, out, nameOf(source), source.getParent(), target.getParent(), source.length());
        } finally {
            // A file cut short is not left behind.
            if (!done)
                deleteQuietly(target);
        }
        if (done)
            copied.add(target.getPath());
        return done;
    }
}
