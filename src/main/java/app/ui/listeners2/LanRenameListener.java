/*
 * Handles the name chosen in the rename dialog for the LAN explorer. It copies the adapter's
 * selected SMB entries, turns them into paths and launches the SMB rename service with the user,
 * password, new name and the fragment's rename handler. The listing is reloaded right after,
 * whether or not the service was launched.
 */
package app.ui.listeners2;

import android.app.Activity;
import android.content.Intent;

import app.core.SmbUtils;
import app.filemanager.permissions.RenameDialog;
import app.lan.SmbOperationLauncher;
import app.remote.smb.SmbRenameHandler;
import app.filemanager.task.ServiceIntentFactory;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;
import it.Bratatix.egalfilemanager.lan.thread.SmbRinominaService;

import java.util.ArrayList;
import java.util.List;

/** Renames the selected SMB entries through the SMB rename service. */
public final class LanRenameListener implements RenameDialog.RenameListener {
    public final FragmentLanExplorer fragment;

    public LanRenameListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameChosen(String remoteFileName) {
        SmbOperationLauncher launcher = fragment.smbManager;
        List items = fragment.adapter.selectedFiles;

        SmbRenameHandler handler = fragment.renameHandler;

        // With no selection or no name the service is skipped, but the reload below still runs.
        if (items != null && remoteFileName != null) {
            Activity activity = launcher.context;
            // Copying the selection means later changes to the adapter's list do not alter what is
            // converted here.
            ArrayList list = new ArrayList<>(items);
            String user = launcher.user;
            String password = launcher.password;
            int notificationId = SmbRinominaService.NOTIFICATION_ID;
            Intent intent = ServiceIntentFactory.createIntent(activity, SmbRinominaService.class, SmbUtils.toPaths(list), handler);
            intent.putExtra("smb_user", user);
            intent.putExtra("smb_password", password);
            intent.putExtra("nuovo_nome", remoteFileName);
            launcher.launchService(intent);
        }

        fragment.loadFiles();
    }
}
