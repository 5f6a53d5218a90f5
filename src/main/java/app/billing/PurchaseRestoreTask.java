/*
 * Asks the client for details of the one product exampledev.examplefilemanager.proversion and
 * sends the answer to the helper's d, which passes the matching entry to onProductPurchased.
 */
package app.billing;

import android.text.TextUtils;

import d.a.a.a.l;
import d.a.a.a.m;

import java.util.ArrayList;

public final class PurchaseRestoreTask implements Runnable {
    public final ConfirmDialogHelper helper;

    public PurchaseRestoreTask(ConfirmDialogHelper helper) {
      this.helper = helper;
    }

    @Override
    public final void run() {
      ConfirmDialogHelper owner = helper;
      ArrayList skuList = new ArrayList();
      skuList.add("exampledev.examplefilemanager.proversion");
      ArrayList skus = new ArrayList(skuList);
      d.a.a.a.f_2 billingClient = (d.a.a.a.f_2) owner.client;
      if(!billingClient.a()) {
        // A client that is not ready calls d with -1 and no list, so the listener receives null.
        owner.d(-1, null);
      }
      else if(TextUtils.isEmpty("inapp")) {
        d.a.a.b.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
        owner.d(5, null);
      }
      else {
        // The query gets a 30000 ms limit, and the helper is passed to both the l and m objects.
        billingClient.e(new l(billingClient, "inapp", skus, owner), 30000L, new m(billingClient, owner));
      }
    }
  }
