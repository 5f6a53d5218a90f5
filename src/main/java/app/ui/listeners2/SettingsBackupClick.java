/*
 * Backs up the settings through FileUtils.backupSettings when the permission checker reports the
 * permission granted; otherwise it asks for it with request code 56 and makes no backup on this
 * click.
 */
package app.ui.listeners2;

import android.view.View;

import app.device.FileUtils;
import app.ui.util.PermissionChecker;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

public final class SettingsBackupClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public final PermissionChecker permissionChecker;

    public SettingsBackupClick(FragmentImpostazioni fragmentImpostazioni, PermissionChecker permissionChecker) {
        this.fragment = fragmentImpostazioni;
        this.permissionChecker = permissionChecker;
    }

    @Override
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        PermissionChecker permissionChecker = this.permissionChecker;
        if (permissionChecker.hasPermission()) {
            FileUtils.backupSettings(fragmentImpostazioni.getContext());
        } else {
            // The backup does not run after this request within this handler; a later click runs
            // it once the permission is held.
            permissionChecker.requestPermission(56);
        }
    }
}
