package app.theme.listener;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import jcifs.smb.SmbFile;

/**
 * Placeholder for downloading a LAN file until Step 14 (LAN transfers) writes it: only what
 * SmbFileViewHolder names.
 */
public class DownloadClickListener implements DialogInterface.OnClickListener {

    public DownloadClickListener(FragmentLanExplorer fragment, SmbFile file) {
        throw new UnsupportedOperationException("Step 14");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw new UnsupportedOperationException("Step 14");
    }
}
