/*
 * Click handler that restores settings through the fragment's context when the checker reports the
 * permission as held. Otherwise it asks for the permission with request code 57.
 */
package app.ui.listeners2;

import android.view.View;

import app.device.FileUtils;
import app.ui.util.PermissionChecker;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/** Runs the settings action when the permission is granted, otherwise requests it (code 57). */
public final class SettingsRestoreClick implements View.OnClickListener {
    public final FragmentImpostazioni fragment;
    public final PermissionChecker permissions;

    public SettingsRestoreClick(FragmentImpostazioni fragment, PermissionChecker permissions) {
        this.fragment = fragment;
        this.permissions = permissions;
    }

    @Override
    public void onClick(View v) {
        if (permissions.hasPermission()) {
            FileUtils.restoreSettings(fragment.getContext());
        } else {
            // Nothing is restored on this tap. The code 57 identifies this request when its result
            // comes back.
            permissions.requestPermission(57);
        }
    }
}
