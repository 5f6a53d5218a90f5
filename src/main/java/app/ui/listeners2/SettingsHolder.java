package app.ui.listeners2;

import app.view.PreferenceView;
import app.view.SwitchPreferenceView;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Holds the settings fragment, a switch preference view and the main activity for a settings
 * callback.
 */
public final class SettingsHolder implements PreferenceView.SettingsCallback {
    public final ActivityMain activity;
    public final FragmentImpostazioni fragment;
    public final SwitchPreferenceView settings;

    public SettingsHolder(FragmentImpostazioni fragmentImpostazioni, SwitchPreferenceView switchPreferenceView, ActivityMain activityMain) {
        this.fragment = fragmentImpostazioni;
        this.settings = switchPreferenceView;
        this.activity = activityMain;
    }
}
