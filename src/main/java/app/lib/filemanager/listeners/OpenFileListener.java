package app.lib.filemanager.listeners;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

import java.util.List;

/**
 * Placeholder for opening a downloaded file until Step 12 (FTP download) writes it: only what
 * FragmentFtpExplorer names.
 */
public final class OpenFileListener implements DialogInterface.OnClickListener {

    public OpenFileListener(FragmentFtpExplorer fragment, List<String> files) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw new UnsupportedOperationException("Step 12");
    }
}
