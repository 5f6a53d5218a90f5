/*
 * Drives the main activity through Robolectric and checks the dialogs and intents it produces at
 * startup. Each scenario is seeded through the default shared preferences and the separate
 * "appirater_prefs" and "review_in_app_prefs" stores before the activity is built. Every launch
 * goes through start(), which sets the activity up and then drains the main looper, so posted
 * dialogs are showing before any assertion. Dialogs are read back through ShadowDialog as the most
 * recent one, and page() pulls the HTML out of a dialog's WebView.
 */
package it.Bratatix.egalfilemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.egalfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the main screen shows at its start: the changelog after an update (while its switch is
 * on), the rating prompt, and no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPromptsTest {
    /**
     * Milliseconds per day (86 400 000), used to backdate first-launch times; the last factor is a
     * long, so the product is taken as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void changelogAfterAnUpdateOffersTheFullChangelog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A stored version older than the app's makes this start count as an update, which is what
        // brings up the changelog.
        prefs.edit().putString("changelog_last_version", "0.9").commit();
        start();

        AlertDialog changelog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog lists only entries newer than the stored "0.9": it has v1.0 but not
        // v0.9.
        String latest = page(changelog);
        assertTrue(latest.contains("v1.0") && latest.contains("Builds with Maven"));
        assertFalse(latest.contains("v0.9"));
        // The negative button leads to the full changelog, which also holds the older entry; its
        // positive button then records the current "1.0".
        changelog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
        String all = page(full);
        assertTrue(all.contains("v1.0") && all.contains("v0.9"));
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1.0", prefs.getString("changelog_last_version", null));

        // the switch off: no changelog after the next update
        ShadowDialog.reset();
        // The stored version is set back to "0.9" to recreate the update, so the switch being
        // false is the only reason no dialog appears.
        prefs.edit().putString("changelog_last_version", "0.9").putBoolean("changelog_all_avvio", false).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingIsAskedThroughThePlayStoreOrElseByTheAppsOwnDialog() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Storing the current version keeps the changelog from showing in place of the rating
        // dialog.
        settings.edit().putString("changelog_last_version", "1.0").commit();

        // without the Play Store: the app's dialog, after 5 launches over 3 days; "rate" opens the store
        SharedPreferences appirater = RuntimeEnvironment.getApplication().getSharedPreferences("appirater_prefs", 0);
        // Four stored launches plus this start make the five needed, and a first launch four days
        // back passes the three-day mark.
        appirater.edit().putInt("versioncode", 1).putLong("launch_count", 4)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        ActivityMain main = start();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("If you like Egal File Manager, please take a moment to rate it.",
                ((TextView) rate.findViewById(R.id.message)).getText().toString());
        rate.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=it.Bratatix.egalfilemanager", store.getDataString());
        assertTrue(appirater.getBoolean("rateclicked", false));

        // with the Play Store: its review flow after 20 launches over 30 days, then counting starts again
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Registering a package named "com.android.vending" is what makes the app find the Play
        // Store.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
        SharedPreferences review = RuntimeEnvironment.getApplication().getSharedPreferences("review_in_app_prefs", 0);
        // Nineteen stored launches plus this start reach 20, and 31 days pass the 30-day mark; the
        // counter being 0 afterwards shows the review flow ran.
        review.edit().putLong("launch_count", 19).putLong("date_firstlaunch", System.currentTimeMillis() - 31 * DAY).commit();
        start();
        assertEquals(0, review.getLong("launch_count", -1));
    }

    @Test
    public void noAdIsLoadedOrShownInTheFreeEdition() {
        ActivityMain main = start();
        // In the free edition no interstitial is loaded, and showInterstitial() then neither
        // starts an activity nor shows a dialog.
        assertNull(main.interstitialManager.interstitialAd);
        main.showInterstitial();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static ActivityMain start() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return main;
    }

    /** The HTML the dialog's page shows. */
    private static String page(AlertDialog dialog) {
        // The WebView is the first child of the first child of the dialog's custom view; the data
        // last passed to loadDataWithBaseURL is its HTML.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        WebView webView = (WebView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
