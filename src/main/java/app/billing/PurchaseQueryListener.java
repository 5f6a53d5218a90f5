/*
 * Handles the purchase history result from PurchaseCheckTask. It sets the pro edition only when
 * code 0 brings a non-empty list whose first entry passes verifyPurchase, then always calls
 * onPurchaseCompleted.
 */
package app.billing;

import d.a.a.a.q;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

import java.util.List;

public final class PurchaseQueryListener {
    public final ConfirmDialogHelper helper;

    public PurchaseQueryListener(ConfirmDialogHelper helper) {
      this.helper = helper;
    }

    public final void onPurchasesQueried(int responseCode, List purchases) {
      boolean valid = false;
      ConfirmDialogHelper owner = helper;
      if(responseCode == 0) {
        valid = purchases != null && !purchases.isEmpty() && owner.verifyPurchase(((q)purchases.get(0)));
      }
      else {
        // Any nonzero code shows the server error and leaves valid false, so the edition drops to
        // free.
        AppUtils.makeColoredToastFromRes(owner.activity, R.string.impossibile_contattare_il_server, 1).show();
      }
      owner.setProVersion(valid);
      ConfirmDialogHelper.BillingListener listener = owner.listener;
      if(listener != null) {
        listener.onPurchaseCompleted();
      }
    }
  }
