package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Settings click handler that opens the ad-consent form through the fragment's consent manager.
 */
public final class SettingsConsentClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public SettingsConsentClick(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        // Clicks do nothing outside the EEA (or an unknown location), where no consent is asked.
        if (fragmentImpostazioni.consentManager.isLocationInEeaOrUnknown()) {
            fragmentImpostazioni.consentManager.requestConsent(new SettingsConsentCallback(fragmentImpostazioni));
        }
    }
}
