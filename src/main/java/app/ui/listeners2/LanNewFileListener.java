/*
 * Handles the name chosen in the new-file dialog. It starts an SMB create-file task in the LAN
 * explorer's current path, using the launcher's context and auth, and passes the fragment to the
 * task. The path is read at the moment the name arrives.
 */
package app.ui.listeners2;

import app.filemanager.permissions.NewFileDialog;
import app.lan.SmbOperationLauncher;
import app.remote.smb.SmbCreateFileTask;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/** Creates a new entry on the LAN share with the name chosen. */
public final class LanNewFileListener implements NewFileDialog.NewFileListener {
    public final FragmentLanExplorer fragment;

    public LanNewFileListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameChosen(String name) {
        SmbOperationLauncher launcher = fragment.smbManager;
        String currentPath = fragment.currentPath;
        new SmbCreateFileTask(launcher.context, currentPath, name, launcher.auth, fragment).execute(new Void[0]);
    }
}
