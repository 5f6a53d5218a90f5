package it.Bratatix.egalfilemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;

import it.Bratatix.egalfilemanager.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the launcher's splash fails the signature check on this machine (its native stand-in
 * holds no secret), logs the step, and after its 500 ms goes on to the main screen, leaving the app
 * the free edition; the "store" action opens the store's page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /** The launcher's intent for the app, resolved from the manifest as a launcher does. */
    private static Intent launcherIntent() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void failedSignatureCheckGoesOnToTheMainScreenAsTheFreeEdition() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.appEdition.edition = 3902;
        Intent intent = launcherIntent();
        assertEquals(ActivitySplash.class.getName(), intent.getComponent().getClassName());

        long start = System.currentTimeMillis();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, intent).setup().get();
        // the splash waits out 500 ms of real time since its start (less on a slow, loaded machine)
        boolean quick = System.currentTimeMillis() - start < 400;

        // the odd "no match" result of the Google store's comparison, logged through Crashlytics
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            logged |= item.type == Log.DEBUG && item.msg.equals("Startup check: 1715049701");
        }
        assertTrue(logged);
        assertEquals(4816, app.appEdition.edition);
        if (quick) assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(4816, app.appEdition.edition);
    }

    @Test
    public void storeActionOpensTheStorePageAndCloses() {
        Intent intent = launcherIntent().putExtra("azione", "store");

        // finished in onCreate: Android goes straight on to onDestroy (Robolectric's setup() would
        // start it all the same)
        ActivityController<ActivitySplash> controller =
                Robolectric.buildActivity(ActivitySplash.class, intent).create();
        ActivitySplash splash = controller.get();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=it.Bratatix.egalfilemanager",
                started.getDataString());
        assertTrue(splash.isFinishing());
        controller.destroy();
    }
}
