package app.ui.listeners2;

import app.filemanager.permissions.NewFolderDialog;
import app.remote.smb.SmbCreateFolderTask;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/** Creates a folder with the name chosen in the LAN explorer's current folder. */
public final class LanCreateFolderListener implements NewFolderDialog.NewFolderListener {
    public final FragmentLanExplorer fragment;

    public LanCreateFolderListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameChosen(String name) {
        new SmbCreateFolderTask(fragment.activity, fragment.currentPath, name, fragment.smbManager.auth, fragment).execute();
    }
}
