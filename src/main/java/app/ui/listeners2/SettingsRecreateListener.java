/*
 * Preference change handler that recreates the settings fragment's activity so the change is shown
 * on a fresh UI, and does nothing when the fragment has no activity.
 */
package app.ui.listeners2;

import app.view.ActionPreferenceView;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

public final class SettingsRecreateListener implements ActionPreferenceView.PreferenceChangeListener {

    public final FragmentImpostazioni fragment;

    public SettingsRecreateListener(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public final boolean onPreferenceChange(ActionPreferenceView view, Object newValue) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        if (fragmentImpostazioni.getActivity() == null) {
            // Both paths return false, whether or not the activity was recreated.
            return false;
        }
        fragmentImpostazioni.getActivity().recreate();
        return false;
    }
}
