package app.ui.listeners2;

import app.filemanager.permissions.RenameDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/**
 * Placeholder for the LAN rename until Step 14 (LAN transfers) brings the first-commit
 * LanRenameListener in: only what FragmentLanExplorer names.
 */
public final class LanRenameListener implements RenameDialog.RenameListener {

    public LanRenameListener(FragmentLanExplorer fragment) {
        throw new UnsupportedOperationException("Step 14");
    }

    @Override
    public void onNameChosen(String remoteFileName) {
        throw new UnsupportedOperationException("Step 14");
    }
}
