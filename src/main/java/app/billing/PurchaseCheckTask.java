/*
 * Decides the edition from purchases the client returns, falling back to a purchase history query.
 * It requests "inapp" purchases through e and waits 5000 ms, mapping timeout or cancellation to
 * -3, other exceptions to 6 and a client that is not ready to -1. If a purchase comes back, the
 * first one is verified, the edition is set and onPurchaseCompleted is called. Otherwise a
 * PurchaseQueryListener handles the history result, getting -1 at once if the client is not ready.
 */
package app.billing;

import android.text.TextUtils;

import d.a.a.a.j_2;
import d.a.a.a.q;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PurchaseCheckTask implements Runnable {
    public final ConfirmDialogHelper helper;

    public PurchaseCheckTask(ConfirmDialogHelper helper) {
      this.helper = helper;
    }

    @Override
    public final void run() {
      List<q> purchases;
      ConfirmDialogHelper owner = helper;
      d.a.a.a.f_2 billingClient = (d.a.a.a.f_2) owner.client;
      q.a purchasesResult;
      if(billingClient.a()) {
        String skuType = "inapp";
        if(TextUtils.isEmpty("inapp")) {
          d.a.a.b.a.f("BillingClient", "Please provide a valid SKU type.");
          purchasesResult = new q.a(5, null);
        }
        else {
          Future future = billingClient.e(new j_2(billingClient, skuType), 5000L, null);
          try {
            purchasesResult = (q.a) future.get(5000L, TimeUnit.MILLISECONDS);
          }
          catch(TimeoutException | CancellationException ignored) {
            purchasesResult = new q.a(-3, null);
          }
          catch(Exception ignored) {
            purchasesResult = new q.a(6, null);
          }
        }
      }
      else {
        purchasesResult = new q.a(-1, null);
      }
      // The branch depends only on the list; the result's response code is not read here.
      purchases = purchasesResult.a;
      if(purchases != null && !purchases.isEmpty()) {
        owner.setProVersion(owner.verifyPurchase(purchases.get(0)));
        ConfirmDialogHelper.BillingListener listener = owner.listener;
        if(listener != null) {
          listener.onPurchaseCompleted();
        }
      }
      else {
        // No cached purchases: ask the billing service for the purchase history
        PurchaseQueryListener queryListener = new PurchaseQueryListener(owner);
        d.a.a.a.f_2 historyClient = (d.a.a.a.f_2) owner.client;
        if(!historyClient.a()) {
          queryListener.onPurchasesQueried(-1, null);
        }
        else {
          // History gets a 30000 ms limit, and queryListener is handed to both the d_2 and e_2
          // objects.
          historyClient.e(new d.a.a.a.d_2(historyClient, "inapp", queryListener), 30000L, new d.a.a.a.e_2(historyClient, queryListener));
        }
      }
    }
  }
