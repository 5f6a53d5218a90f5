package app.lib.filemanager.listeners;

import app.filemanager.permissions.RenameDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/**
 * Placeholder for the FTP rename until Step 12 (FTP rename) writes it: only what
 * FragmentFtpExplorer names.
 */
public final class RenameListener implements RenameDialog.RenameListener {

    public RenameListener(FragmentFtpExplorer fragment) {
        throw new UnsupportedOperationException("Step 12");
    }

    @Override
    public void onNameChosen(String newName) {
        throw new UnsupportedOperationException("Step 12");
    }
}
