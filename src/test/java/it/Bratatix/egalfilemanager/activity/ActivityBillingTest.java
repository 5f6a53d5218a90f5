package it.Bratatix.egalfilemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.PurchaseCheckTask;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The pro screen from the drawer's upgrade item: it lists what the pro version adds; the store
 * (its stand-in) never answers, so no price and no purchase button appear, a restore of purchases
 * finds none, and the app stays the free edition.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityBillingTest {

    @Test
    public void proScreenListsTheFeaturesAndNoPurchaseIsOffered() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_aggiorna_pro, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBilling.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityBilling> controller = Robolectric.buildActivity(ActivityBilling.class, intent).setup();
        ActivityBilling billing = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Egal File Manager Pro", ((TextView) billing.findViewById(R.id.textview_pro_name)).getText().toString());
        ViewGroup features = billing.findViewById(R.id.layout_funzioni);
        assertEquals(2, features.getChildCount());
        assertEquals("No ads", text(features.getChildAt(0), R.id.textview_titolo));
        assertEquals("Use the app without advertising", text(features.getChildAt(0), R.id.textview_descrizione));
        assertEquals("Tools", text(features.getChildAt(1), R.id.textview_titolo));
        assertEquals("App backup\nDuplicate files\nMount points\n", text(features.getChildAt(1), R.id.textview_descrizione));

        // the store cannot be reached: no price, no button, the free edition
        assertEquals(billing.getString(R.string.impossibile_contattare_il_server), latestToast());
        assertEquals(View.GONE, billing.buttonPurchase.getVisibility());
        assertEquals(View.VISIBLE, billing.progressBar.getVisibility());
        MyApplication app = (MyApplication) billing.getApplication();
        assertEquals(4816, app.appEdition.edition);

        // restoring purchases asks the store and finds none
        ShadowToast.reset();
        new PurchaseCheckTask(billing.billingHelper).run();
        assertEquals(billing.getString(R.string.impossibile_contattare_il_server), latestToast());
        assertEquals(4816, app.appEdition.edition);
        controller.destroy();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }
}
