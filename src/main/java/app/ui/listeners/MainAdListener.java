package app.ui.listeners;

import app.consent.ConsentCallback;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

/**
 * The end of the ad consent update of the free edition: once consent is settled (a null result),
 * the interstitial that ActivityMain.showInterstitial shows is loaded; after an error none is.
 */
public class MainAdListener implements ConsentCallback {
    public final ActivityMain activity;

    public MainAdListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if (result != null) return;
        activity.interstitialManager.loadInterstitial(activity.getApplicationContext(),
                activity.getString(R.string.id_interstitial), null);
    }
}
