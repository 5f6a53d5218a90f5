/*
 * Runs the startup sequence behind a splash screen and hands control to SplashLaunchRunnable once
 * it may continue. onCreate goes full screen, starts a SplashTimer, sets up ads and notification
 * channels, and handles an "azione" store extra. It then runs a chain of native-library and APK
 * signature checks, logging each step through StartupChecker. A failed signature check clears the
 * pro flag and launches at once. A passing check leaves splashEnabled set, so onStart connects
 * ConfirmDialogHelper with a PurchaseCheckTask. onPurchaseCompleted schedules the launch so the
 * splash stays up for at least 500 ms.
 */
package it.Bratatix.egalfilemanager.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;

import d.a.a.a.s;

import app.theme.InstalledStoreLauncher;
import app.ui.listeners.SplashDialogListener;
import app.ui.listeners.SplashLaunchRunnable;
import app.ui.listeners.StorageAccessActivity;
import app.billing.ConfirmDialogHelper;
import app.billing.PurchaseCheckTask;
import app.consent.BaseMessageService;
import app.util.StoreLauncher;
import modules.shared.utils.checks.StartupChecker;
import modules.shared.utils.timing.SplashTimer;

import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib;
import it.Bratatix.androidutilsx.jni.StringNativeLib;
import it.Bratatix.egalfilemanager.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Shows a splash screen at startup.
 */
@Keep
public class ActivitySplash extends StorageAccessActivity implements ConfirmDialogHelper.BillingListener {
    /**
     * Created before any early return in onCreate, so onPurchaseCompleted can read its start time.
     */
    public SplashTimer timer;
    /**
     * Stays null when onCreate returns before creating it, hence the null check in onDestroy.
     */
    public ConfirmDialogHelper confirmHelper;
    /**
     * Cleared by onCreate on the failure paths so that onStart, which runs after onCreate, does
     * not start the purchase check.
     */
    public boolean splashEnabled = true;

    static {
        // Both native libraries are loaded when the class is initialised, before the native
        // methods below can be bound.
        System.loadLibrary("androidutils-native-lib");
        System.loadLibrary("f-native-lib");
    }

    /**
     * These two methods return the two strings that the package-and-signature string is compared
     * against on the Google store path.
     */
    public final native String gnn1FromJNI();

    public final native String gnn2FromJNI();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(3846);
        } else {
            // Before KitKat, only the fullscreen window flag and the hide-navigation flag are set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The 500 ms here matches the minimum splash time enforced in onPurchaseCompleted.
        timer = new SplashTimer(500L);

        // A native value above 200 ends onCreate right after the timer is made, skipping ads,
        // channels, confirmHelper and all checks.
        if (AndroidUtilsNativeLib.lfrew23FromJNI() > 200) {
            return;
        }
        MobileAds.initialize(this);

        MobileAds.setAppMuted(true);

        // Handles the "action" extra
        InstalledStoreLauncher aliasHandler = new InstalledStoreLauncher(this);
        // Resolved once here and used later to decide whether the signature comparison runs.
        StoreLauncher.Store store = aliasHandler.getInstalledStore();
        int errorMessage = BaseMessageService.NONE;
        String actionExtra = getIntent().getStringExtra("azione");
        boolean activityClosed = false;

        // The extra is compared ignoring case; "store" opens the installed store's page for this
        // package, and the activity closes only if that start succeeded.
        if ("store".equalsIgnoreCase(actionExtra)) {
            // Go to the store's page
            Intent intent = aliasHandler.buildStoreIntent(getPackageName());
            try {
                startActivity(intent);
                activityClosed = true;
            } catch (ActivityNotFoundException e) {
                // No app can open the store's page
            }
        } else if ("storepro".equalsIgnoreCase(actionExtra)) {
            // Nothing to do for the Pro release page
        }

        if(activityClosed) {
            finish();
            return;
        }

        // Creates notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelIdPush = "firebase_cm_channel_id";
            NotificationChannel channelPush = new NotificationChannel(channelIdPush,
                    "Firebase Cloud Message", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(channelPush);
        }
        final NotificationManager manager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        // The background and operations channels are created only when no channel with that id
        // exists yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                manager.getNotificationChannel("background_channel_id") == null) {
            NotificationChannel channel = new NotificationChannel(
                    "background_channel_id",
                    getString(R.string.notif_id_operazioni_backgroung), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Required for background operations");
            channel.setBypassDnd(true);
            manager.createNotificationChannel(channel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                manager.getNotificationChannel("operazioni_channel_id") == null) {
            NotificationChannel channel = new NotificationChannel("operazioni_channel_id",
                    getString(R.string.notif_id_operazioni_varie), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Call notifications at the end of some operations");
            manager.createNotificationChannel(channel);
        }

        final StartupChecker startupChecker = new StartupChecker(this);
        confirmHelper = new ConfirmDialogHelper(this, this);

        boolean abort;
        // Only the bit with value 2 in the native result decides the abort; other bits are ignored
        // here.
        abort = (AndroidUtilsNativeLib.hty7reFromJNI(this) & 2) != 0;
        if(abort) {
            startupChecker.logStep(1554763111);
            startupChecker.handleStep(1554763111, null);
            return;
        }

        int saltchecks = AndroidUtilsNativeLib.a9gtewFromJNI();
        // Any value at or above this threshold goes straight to handleStep and ends onCreate.
        if(saltchecks >= 15749651) {
            startupChecker.handleStep(saltchecks, null);
            return;
        }

        // Checks APK signature
        byte[] signature = AndroidUtilsNativeLib.bytesFromJNI();
        // If the first native source returns no bytes, the second one, which takes this activity,
        // is tried; if both return none, an exception with a localised message stops startup.
        if(signature == null) {
            signature = AndroidUtilsNativeLib.bytes2FromJNI(this);
        }
        if(signature == null) {
            throw new NullPointerException(
                    startupChecker.context.getString(R.string.s_android_utils_vfh_messaggio_eccezione));
        }
        int checkResult;
        try {
            String signatureHash;
            try {
                // In the standard Java providers "SHA" means SHA-1; a failure here leaves the hash
                // null and leads to the code set in the outer else branch.
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature);
                signatureHash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                signatureHash = null;
            }
            String packageHash = null;
            try {
                packageHash = Base64.encodeToString(getPackageName().getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(signatureHash != null && packageHash != null) {
                // Base64.DEFAULT ends each encoding with a newline, so both parts are trimmed
                // before they are joined and compared.
                String combined = packageHash.trim() + signatureHash.trim();
                // The combined string is compared with the native values only for the Google
                // store; any other store gets its own code without a comparison.
                if(store == StoreLauncher.Store.GOOGLE) {
                    if(!gnn1FromJNI().equals(combined) && !gnn2FromJNI().equals(combined)) {
                        checkResult = 1715049701;
                    } else {
                        checkResult = 1670394502;
                    }
                } else {
                    checkResult = 1943084005;
                }
            } else {
                checkResult = 1436782107;
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkResult = 1364769109;
        }

        // Of the codes set above, only the matching Google case is even, so every other outcome
        // takes this branch, including caught exceptions. This branch marks the app as not pro and
        // launches without the purchase check. For example, a non-Google store gives 1943084005,
        // which is odd, so the splash is skipped.
        if(checkResult % 2 > 0) {
            startupChecker.logStep(checkResult);
            confirmHelper.setProVersion(false);
            splashEnabled = false;
            onPurchaseCompleted();
            return;
        }
        startupChecker.logStep(checkResult);

        float floatCheck = AndroidUtilsNativeLib.b874rdFromJNI(this, "google");
        // Below the threshold the splash is stopped and onPurchaseCompleted is not called here;
        // what happens next depends on the dialog's listener.
        if(floatCheck < 4.2f) {
            // Shows the message returned by the native library and stops the splash
            String message = StringNativeLib.str847597FromJNI("google");
            confirmHelper.setProVersion(false);
            splashEnabled = false;

            // The dialog cannot be cancelled, so it closes only through its neutral button and
            // SplashDialogListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setNeutralButton(android.R.string.ok, new SplashDialogListener(this));
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        if(confirmHelper != null) confirmHelper.disconnect();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if(splashEnabled) {
            // Skipped after a failed check, where onPurchaseCompleted was already called directly
            // or the message dialog took over.
            confirmHelper.connect(new PurchaseCheckTask(confirmHelper));
        }
    }

    @Override
    public void onProductPurchased(s result) {}

    @Override
    public void onPurchaseFailed() {}

    @Override
    public void onPurchaseCompleted() {
        // Waits until at least 500 ms have passed since the splash timer was created
        Handler handler = new Handler();
        SplashLaunchRunnable launcher = new SplashLaunchRunnable(this);
        long elapsed = System.currentTimeMillis() - timer.startTime;
        // Worked example: an elapsed time of 120 ms gives a 380 ms delay, while 500 ms or 700 ms
        // gives no delay, so the launch never comes before the 500 ms mark.
        handler.postDelayed(launcher, elapsed > 500L ? 0L : 500L - elapsed);
    }
}
