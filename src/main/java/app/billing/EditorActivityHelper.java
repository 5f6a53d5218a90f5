/*
 * Starts the purchase flow for the exampledev.examplefilemanager.proversion in-app product through
 * the helper's client. It first needs f("inapp") to return 0; otherwise it shows the billing error
 * and calls onPurchaseFailed. It then validates fixed flow parameters and builds the buy request
 * on the client through e. It waits up to 5000 ms for the response Bundle and, on code 0, opens
 * ProxyBillingActivity with the BUY_INTENT. Every later failure goes through billingClient.d(code)
 * rather than being thrown.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.ProxyBillingActivity;

import d.a.a.a.h_2;
import d.a.a.a.i_2;
import d.a.a.a.p;
import d.a.a.a.s;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class EditorActivityHelper implements Runnable {
    public final ConfirmDialogHelper helper;

    public EditorActivityHelper(ConfirmDialogHelper helper) {
      this.helper = helper;
    }

    @Override
    public final void run() {
      ConfirmDialogHelper owner = this.helper;
      Activity activity = owner.activity;
      String itemType = "inapp";
      d.a.a.a.f_2 readyClient = (d.a.a.a.f_2) owner.client;
      // When a() is false the check uses -1, so a disconnected client takes the same error branch
      // as an unsupported type.
      if((!readyClient.a() ? -1 : readyClient.f(itemType)) == 0) {
        // Only a and b get real values; c, d and e are null, f is false and g is 0, so each later
        // check that reads them takes its default path.
        p flowParams = new p();
        flowParams.a = "exampledev.examplefilemanager.proversion";
        flowParams.b = itemType;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.e = null;
        flowParams.f = false;
        flowParams.g = 0;
        d.a.a.a.f_2 billingClient = (d.a.a.a.f_2) owner.client;
        if(billingClient.a()) {
          s typeDetails = flowParams.c;
          // With c null, skuType comes from b and sku from a, giving "inapp" and the product id.
          String skuType = typeDetails == null ? flowParams.b : typeDetails.b.optString("type");
          s productDetails = flowParams.c;
          String sku = productDetails == null ? flowParams.a : productDetails.b.optString("productId");
          s rewardDetails = flowParams.c;
          boolean hasRewardToken = rewardDetails != null && rewardDetails.b.has("rewardToken");
          // Missing input reports 5 and a feature the client lacks reports -2. With the fixed
          // parameters above, sku and skuType are set, the type is not subs, and there is no
          // replacement, extra param or reward token, so none of these branches is taken.
          if(sku == null) {
            d.a.a.b.a.f("BillingClient", "Please fix the input params. SKU can\'t be null.");
            billingClient.d(5);
          }
          else if(skuType == null) {
            d.a.a.b.a.f("BillingClient", "Please fix the input params. SkuType can\'t be null.");
            billingClient.d(5);
          }
          else if(skuType.equals("subs") && !billingClient.i) {
            d.a.a.b.a.f("BillingClient", "Current client doesn\'t support subscriptions.");
            billingClient.d(-2);
          }
          else {
            boolean replacesSku = flowParams.d != null;
            boolean hasExtraParams = flowParams.f || flowParams.e != null || flowParams.g != 0;
            if(replacesSku && !billingClient.j) {
              d.a.a.b.a.f("BillingClient", "Current client doesn\'t support subscriptions update.");
              billingClient.d(-2);
            }
            else if(hasExtraParams && !billingClient.k) {
              d.a.a.b.a.f("BillingClient", "Current client doesn\'t support extra params for buy intent.");
              billingClient.d(-2);
            }
            else if(hasRewardToken && !billingClient.k) {
              d.a.a.b.a.f("BillingClient", "Current client doesn\'t support extra params for buy intent.");
              billingClient.d(-2);
            }
            else {
              d.a.a.b.a.e("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
              Future future;
              // The k flag chooses the request. With k set, a Bundle of extras goes with API
              // version 7 when f is set, else 6. Without k, h_2 is used when a SKU is replaced and
              // i_2 otherwise.
              if(billingClient.k) {
                Bundle extraParams = new Bundle();
                int prorationMode = flowParams.g;
                if(prorationMode != 0) {
                  extraParams.putInt("prorationMode", prorationMode);
                }
                String accountId = flowParams.e;
                if(accountId != null) {
                  extraParams.putString("accountId", accountId);
                }
                if(flowParams.f) {
                  extraParams.putBoolean("vr", true);
                }
                if(flowParams.d != null) {
                  extraParams.putStringArrayList("skusToReplace", new ArrayList(Arrays.asList(new String[]{flowParams.d})));
                }
                // With the fixed parameters this Bundle ends up holding only libraryVersion, and
                // the version is 6.
                extraParams.putString("libraryVersion", "1.2.2");
                if(hasRewardToken) {
                  extraParams.putString("rewardToken", rewardDetails.b.optString("rewardToken"));
                  if(billingClient.e != 0) {
                    extraParams.putInt("childDirected", billingClient.e);
                  }
                  if(billingClient.f != 0) {
                    extraParams.putInt("underAgeOfConsent", billingClient.f);
                  }
                }
                int apiVersion = flowParams.f ? 7 : 6;
                future = billingClient.e(new d.a.a.a.g_2(billingClient, apiVersion, sku, skuType, extraParams), 5000L, null);
              }
              else {
                future = replacesSku ? billingClient.e(new h_2(billingClient, flowParams, sku), 5000L, null)
                        : billingClient.e(new i_2(billingClient, sku, skuType), 5000L, null);
              }
              try {
                // get blocks the calling thread for up to 5000 ms. A nonzero value from
                // d.a.a.b.a.c is logged and passed to d.
                Bundle buyIntentBundle = (Bundle)future.get(5000L, TimeUnit.MILLISECONDS);
                int responseCode = d.a.a.b.a.c(buyIntentBundle, "BillingClient");
                if(responseCode != 0) {
                  d.a.a.b.a.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                  billingClient.d(responseCode);
                }
                else {
                  // The pending BUY_INTENT from the response and the client's n, under
                  // result_receiver, are handed to ProxyBillingActivity.
                  Intent intent = new Intent(activity, ProxyBillingActivity.class);
                  intent.putExtra("result_receiver", billingClient.n);
                  intent.putExtra("BUY_INTENT", ((PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT")));
                  activity.startActivity(intent);
                }
              }
              catch(TimeoutException | CancellationException ignored) {
                // Timeouts and cancellations map to -3 and any other exception to -1; both are
                // logged and reported through d.
                d.a.a.b.a.f("BillingClient", "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                billingClient.d(-3);
              }
              catch(Exception ignored) {
                d.a.a.b.a.f("BillingClient", "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                billingClient.d(-1);
              }
            }
          }
        }
        else {
          // A client that is no longer ready at this second a() check reports -1.
          billingClient.d(-1);
        }
      }
      else {
        // Reached when f("inapp") is not 0 or the client was not ready at the first check.
        AppUtils.makeColoredToastFromRes(owner.activity, R.string.errore_billing, 1).show();
        ConfirmDialogHelper.BillingListener listener = owner.listener;
        if(listener != null) {
          listener.onPurchaseFailed();
        }
      }
    }
  }
