package app.ui.listeners;

import android.view.View;

import app.billing.EditorActivityHelper;

import it.Bratatix.egalfilemanager.activity.ActivityBilling;

/**
 * The pro screen's purchase button: starts the store's purchase flow once the billing client is
 * connected.
 */
public class BillingClickListener implements View.OnClickListener {
    public final ActivityBilling activity;

    public BillingClickListener(ActivityBilling activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.billingHelper.connect(new EditorActivityHelper(activity.billingHelper));
    }
}
