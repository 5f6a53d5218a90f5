package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Settings click handler that asks for a permission through the fragment's permission requester.
 */
public final class SettingsPermissionClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public SettingsPermissionClick(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        // Clicks do nothing while the requester reports that a request cannot be made.
        if (fragmentImpostazioni.permissionRequester.canRequest()) {
            fragmentImpostazioni.permissionRequester.request(new SettingsPermissionCallback(fragmentImpostazioni));
        }
    }
}
