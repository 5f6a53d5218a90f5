/*
 * Connects an in-app billing client for one activity, turns purchase results into the edition code
 * shared on the application, and reports outcomes to a BillingListener. connect runs onConnected
 * at once when a previous connect succeeded; otherwise it checks the client's state and either
 * answers its own callback immediately or binds to the com.android.vending billing service and
 * leaves the answer to the connection object it stores on the client. Purchase updates arrive
 * through c and product details through d. The task classes in this package each check
 * billingClient.a() and take failure paths when it is false. disconnect leaves the client in state
 * 3, after which connect refuses to reuse it.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import d.a.a.a.o;
import d.a.a.a.q;
import d.a.a.a.r;
import d.a.a.a.s;
import d.a.a.a.t;

import app.util.AppUtils;
import app.device.FileUtils;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ConfirmDialogHelper implements r, t {
    public final Activity activity;
    public d.a.a.a.b client;
    /**
     * Set to true only in the connect callback on code 0; nothing in this class resets it, so once
     * true every later connect skips straight to onConnected.
     */
    public boolean connected;
    public final BillingListener listener;

    /**
     * The fields are assigned before the null check, so a null activity throws
     * IllegalArgumentException before any client is built.
     */
    public ConfirmDialogHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        if(activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.client = new d.a.a.a.f_2(activity, 0, 0, this);
    }

    public final void connect(final Runnable onConnected) {
        if(!this.connected) {
            d.a.a.a.b currentClient = this.client;
            o stateListener = new o() {
                // Code 0 marks the helper connected and runs onConnected if given. Any other code
                // shows the server error toast, checks Google Play services availability, shows
                // the resolvable error dialog with request code 2404 where possible, logs whether
                // services were available, and then calls the listener's onPurchaseCompleted.
                public void a(int responseCode) {
                    boolean available = true;
                    if(responseCode == 0) {
                        ConfirmDialogHelper.this.connected = true;
                        Runnable runnable = onConnected;
                        if(runnable != null) {
                            runnable.run();
                        }
                    }
                    else {
                        AppUtils.makeColoredToastFromRes(ConfirmDialogHelper.this.activity, R.string.impossibile_contattare_il_server, 1).show();
                        StringBuilder builder = new StringBuilder().append("");
                        Activity currentActivity = ConfirmDialogHelper.this.activity;
                        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                        int status = availability.isGooglePlayServicesAvailable(currentActivity,
                                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                        // available becomes false only for a nonzero status, so the log prints
                        // true when services are fine and the billing failure had another cause.
                        if(status != 0) {
                            if(availability.isUserResolvableError(status)) {
                                // A failure to show the dialog is swallowed so the log and
                                // listener call below still run.
                                try {
                                    availability.getErrorDialog(currentActivity, status, 2404, null).show();
                                }
                                catch(Exception ignored) {
                                }
                            }
                            available = false;
                        }
                        Log.e("PlayService", builder.append(available).toString());
                        BillingListener currentListener = ConfirmDialogHelper.this.listener;
                        if(currentListener != null) {
                            currentListener.onPurchaseCompleted();
                        }
                    }
                }
            };
            d.a.a.a.f_2 billingClient = (d.a.a.a.f_2)currentClient;
            // When a() is true the code logs a valid connection and reports 0, so onConnected runs
            // without rebinding.
            if(billingClient.a()) {
                d.a.a.b.a.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                stateListener.a(0);
            }
            else {
                // a_3 holds the connection state; per the log messages 1 means connecting and 3
                // means closed. Both report 5, which takes the callback's failure branch.
                int state = billingClient.a_3;
                if(state == 1) {
                    d.a.a.b.a.f("BillingClient", "Client is already in the process of connecting to billing service.");
                    stateListener.a(5);
                }
                else if(state == 3) {
                    d.a.a.b.a.f("BillingClient", "Client was already closed and can\'t be reused. Please create another instance.");
                    stateListener.a(5);
                }
                else {
                    // The state is set to connecting before the bind attempt and put back to 0
                    // below when no bind is started, so a later connect can try again.
                    billingClient.a_3 = 1;
                    d.a.a.a.a broadcastManager = billingClient.c;
                    d.a.a.a.a.b receiver = broadcastManager.b;
                    Context context = broadcastManager.a_3;
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // receiver.b records whether the PURCHASES_UPDATED receiver is registered, so
                    // repeated connects register it only once.
                    if(!receiver.b) {
                        context.registerReceiver(receiver.this$0.b, intentFilter);
                        receiver.b = true;
                    }
                    d.a.a.b.a.e("BillingClient", "Starting in-app billing setup.");
                    // The connection object wraps stateListener; after a successful bind this
                    // method returns without calling the callback, so the result can only come
                    // through this object.
                    billingClient.h = billingClient.new d_2(stateListener, null);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    // Takes the first service matching the bind action and accepts it only if it
                    // belongs to com.android.vending and has a class name, then binds to it by
                    // explicit component.
                    List services = billingClient.d_4.getPackageManager().queryIntentServices(intent, 0);
                    if(services != null && !services.isEmpty()) {
                        ServiceInfo serviceInfo = ((ResolveInfo)services.get(0)).serviceInfo;
                        if(serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            if("com.android.vending".equals(packageName) && serviceName != null) {
                                ComponentName componentName = new ComponentName(packageName, serviceName);
                                Intent explicitIntent = new Intent(intent);
                                explicitIntent.setComponent(componentName);
                                explicitIntent.putExtra("libraryVersion", "1.2.2");
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success connect returns
                                // at once.
                                if(billingClient.d_4.bindService(explicitIntent, billingClient.h, 1)) {
                                    d.a.a.b.a.e("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                d.a.a.b.a.f("BillingClient", "Connection to Billing service is blocked.");
                            }
                            else {
                                d.a.a.b.a.f("BillingClient", "The device doesn\'t have valid Play Store.");
                            }
                        }
                    }
                    // Every path that does not bind ends here: no service found, null service
                    // info, wrong package or missing name, or bindService returning false. The
                    // state goes back to 0 and the callback gets 3, its failure branch.
                    billingClient.a_3 = 0;
                    d.a.a.b.a.e("BillingClient", "Billing service unavailable on device.");
                    stateListener.a(3);
                }
            }
            return;
        }
        onConnected.run();
    }

    /**
     * Does nothing unless the client exists and a() is true. It calls c.a(), unbinds only when
     * both h and g are set, clears g and shuts down the executor m.
     */
    public void disconnect() {
        d.a.a.a.b currentClient = this.client;
        if(currentClient != null && currentClient.a()) {
            d.a.a.a.f_2 billingClient = (d.a.a.a.f_2)this.client;
            try {
                billingClient.c.a();
                if(billingClient.h != null && billingClient.g != null) {
                    d.a.a.b.a.e("BillingClient", "Unbinding from service.");
                    billingClient.d_4.unbindService(billingClient.h);
                    billingClient.h = null;
                }
                billingClient.g = null;
                ExecutorService executorService = billingClient.m;
                if(executorService != null) {
                    executorService.shutdownNow();
                    billingClient.m = null;
                }
            }
            catch(Exception exception) {
                d.a.a.b.a.f("BillingClient", "There was an exception while ending connection: " + exception);
            }
            finally {
                // State 3 is set in finally, even if teardown throws, so connect rejects this
                // client from then on.
                billingClient.a_3 = 3;
            }
        }
    }

    // Called by the billing client when purchases are updated
    public void c(int responseCode, List<q> purchases) {
        // Only the first purchase is checked. A verified one sets the pro edition and shows the
        // success toast; a failed check sets the free edition. Any code other than 1 without
        // purchases, including 0 with a null or empty list, also sets free and shows the billing
        // error. Code 1 is the only case that leaves the edition untouched with no toast, and
        // onPurchaseFailed follows in every case.
        if(responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            boolean valid = this.verifyPurchase(purchases.get(0));
            this.setProVersion(valid);
            if(valid) {
                AppUtils.makeColoredToastFromRes(this.activity, R.string.aggiornamento_eseguito, 1).show();
            }
            else {
                AppUtils.makeColoredToastFromRes(this.activity, R.string.errore_billing, 1).show();
            }
        }
        else if(responseCode != 1) {
            this.setProVersion(false);
            AppUtils.makeColoredToastFromRes(this.activity, R.string.errore_billing, 1).show();
        }
        if(this.listener != null) {
            this.listener.onPurchaseFailed();
        }
    }

    // Called by the billing client with the queried product details
    public void d(int responseCode, List<s> skuDetailsList) {
        // Without a listener nothing happens. Otherwise it picks the first entry whose
        // b.optString("productId") equals the pro product id. It passes that entry, or null on a
        // nonzero code, a null list or no match, to onProductPurchased.
        if(this.listener != null) {
            s proVersionDetails = null;
            if(responseCode == 0 && skuDetailsList != null) {
                Iterator<s> iterator = skuDetailsList.iterator();
                while(true) {
                    if(!iterator.hasNext()) {
                        break;
                    }
                    s candidate = iterator.next();
                    if("exampledev.examplefilemanager.proversion".equals(candidate.b.optString("productId"))) {
                        proVersionDetails = candidate;
                        break;
                    }
                }
            }
            this.listener.onProductPurchased(proVersionDetails);
        }
    }

    /**
     * Writes the edition code into the application's shared AppEdition, so getAppTitle reads the
     * new value the next time it is called.
     */
    public void setProVersion(boolean z) {
        MyApplication myApplication = (MyApplication)this.activity.getApplication();
        // 3902 marks the pro edition, 4816 the free one
        if(z) {
            myApplication.appEdition.edition = 3902;
        }
        else {
            myApplication.appEdition.edition = 4816;
        }
    }

    /**
     * Returns true only when a_3 and b are both non-empty and b, Base64-decoded, is a valid
     * SHA1withRSA signature over the bytes of a_3. The check uses the RSA public key built from
     * the inline key prefix joined with FileUtils.getPublicKeyTail(). Any exception from decoding,
     * key building or verifying yields false.
     */
    public final boolean verifyPurchase(q signedData) {
        String originalJson = signedData.a_3;
        if(originalJson != null && !originalJson.isEmpty()) {
            String purchaseSignature = signedData.b;
            if(purchaseSignature != null && !purchaseSignature.isEmpty()) {
                try {
                    byte[] keyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjNWRXuMl+YA/EZgLgw2uTWPhAPQNbu6fnIeU/" + FileUtils.getPublicKeyTail(), 0);
                    PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                    byte[] signatureBytes = Base64.decode(signedData.b, 0);
                    Signature verifier = Signature.getInstance("SHA1withRSA");
                    verifier.initVerify(publicKey);
                    verifier.update(signedData.a_3.getBytes());
                    return verifier.verify(signatureBytes);
                }
                catch(Exception ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * connect's failure path calls onPurchaseCompleted, as do PurchaseCheckTask and
     * PurchaseQueryListener. c always ends with onPurchaseFailed, and d delivers the product
     * entry, or null, through onProductPurchased.
     */
    public interface BillingListener {
        void onPurchaseCompleted();

        void onProductPurchased(s skuDetails);

        void onPurchaseFailed();
    }
}
