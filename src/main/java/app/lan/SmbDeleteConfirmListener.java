package app.lan;

import android.content.DialogInterface;

import app.remote.smb.SmbListHandler2;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

/**
 * Placeholder for the LAN delete until Step 14 (LAN transfers) writes it: only what
 * FragmentLanExplorer names.
 */
public class SmbDeleteConfirmListener implements DialogInterface.OnClickListener {

    public SmbDeleteConfirmListener(SmbOperationLauncher launcher, ArrayList<SmbFile> files, SmbListHandler2 handler) {
        throw new UnsupportedOperationException("Step 14");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw new UnsupportedOperationException("Step 14");
    }
}
