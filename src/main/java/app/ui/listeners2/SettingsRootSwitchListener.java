package app.ui.listeners2;

import app.filemanager.permissions.TitledDialogBuilder;
import app.view.PreferenceView;
import app.view.SwitchPreferenceView;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

import java.io.IOException;

/**
 * Holds the settings fragment, a switch preference view and the main activity for a settings
 * callback: the root explorer switch, turned on, stays on only when root is available.
 */
public final class SettingsRootSwitchListener implements PreferenceView.SettingsCallback {
    public final ActivityMain activity;
    public final FragmentImpostazioni fragment;
    public final SwitchPreferenceView settings;

    public SettingsRootSwitchListener(FragmentImpostazioni fragmentImpostazioni, SwitchPreferenceView switchPreferenceView, ActivityMain activityMain) {
        this.fragment = fragmentImpostazioni;
        this.settings = switchPreferenceView;
        this.activity = activityMain;
    }

    @Override
    public void onCheckedChanged(PreferenceView view, boolean checked) {
        if (!checked) return;
        // Root is available when the su binary starts (as the mount points screen checks it); the
        // shell started for the check is ended at once.
        try {
            Runtime.getRuntime().exec("su").destroy();
        } catch (IOException e) {
            settings.setChecked(false);
            TitledDialogBuilder.showMessage(activity, R.string.no_permessi_root, 2).show();
        }
    }
}
