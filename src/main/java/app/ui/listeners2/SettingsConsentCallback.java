package app.ui.listeners2;

import android.content.Context;
import android.widget.Toast;

import app.consent.ConsentCallback;
import app.util.AppUtils;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * The end of the ad-consent form opened from the settings: null when the form closed with the
 * user's choice (saved by the consent SDK); otherwise why the form could not be shown, told in a
 * toast.
 */
public final class SettingsConsentCallback implements ConsentCallback {

    public final FragmentImpostazioni fragment;

    public SettingsConsentCallback(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public void onResult(String result) {
        Context context = fragment.getContext();
        if (result != null && context != null) {
            AppUtils.makeColoredToast(context, result, Toast.LENGTH_LONG).show();
        }
    }
}
