/*
 * Boots the app inside Robolectric from its launcher intent, or from an activity named by a system
 * property. It follows each activity the current one starts inside the app, letting posted and
 * background work settle after each start. When no further activity is started, or the next one is
 * outside the app, it prints the last activity's title, the visible drawer items and the texts of
 * the visible views under anchor_point (or the whole window). It also prints any dialog still
 * showing. The two shadows make the device report one storage whose public folders live under its
 * root.
 */
package it.Bratatix.egalfilemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * README's start command (the host's part only): starts the app in Robolectric the way a device
 * does, from the manifest's launcher activity, follows what each activity starts, and prints what
 * the screen shows. Not part of the test run: `mvn -B test -Dtest=AppStart` with the optional
 * -Dapp.storage=DIR (the storage root), -Dapp.activity=CLASS, -Dapp.action=ACTION and
 * -Dapp.extras=key=value,... (string extras).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppStart.DeviceStorage.class, AppStart.PublicFolders.class})
public class AppStart {

    /** The device's one storage, as the system reports it: the app's folder on it. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class DeviceStorage extends ShadowContextImpl {
        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // A single entry, the app folder on the external storage directory, so exactly one
            // storage is reported.
            return new File[]{new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files")};
        }
    }

    /** The device's public folders (DCIM, Download, ...), under the storage's root. */
    @Implements(Environment.class)
    public static class PublicFolders extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // Public folders sit directly under the storage root: type DCIM gives <root>/DCIM.
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String storage = System.getProperty("app.storage");
        // Set before anything reads the storage root, so both shadows and the app see the chosen
        // folder.
        if (storage != null) ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage));
        System.out.println("== storage " + Environment.getExternalStorageDirectory());
        // Registers the media provider so MediaStore queries from the app have tables to read.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String component = System.getProperty("app.activity");
        // A named activity replaces the launch intent entirely; the action and the extras below
        // are then applied to this new intent.
        if (component != null) intent = new Intent().setComponent(new ComponentName(app, component));
        String action = System.getProperty("app.action");
        if (action != null) intent.setAction(action);
        String extras = System.getProperty("app.extras");
        if (extras != null) {
            for (String pair : extras.split(",")) {
                // Split on the first = only: a=b=c gives key a with value b=c, and a pair without
                // = gets an empty string. Values cannot hold commas, since the pairs are split on
                // commas first.
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }

        Activity activity = null;
        while (intent != null) {
            System.out.println("== start " + intent);
            // Needs an explicit component; an intent without one is turned into null below, so it
            // never reaches this line.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // an activity that finishes in onCreate is not started, as on a device
            if (controller.get().isFinishing()) controller.destroy();
            else controller.start().postCreate(null).resume().visible();
            // Kept even if it finished, so the summary can mark it as finished.
            activity = controller.get();
            settle();
            // Takes the next activity the app asked to start, or null when there is none, which
            // ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("== outside the app: " + intent);
                intent = null;
            }
        }
        // activity stays null only if the loop body never ran.
        if (activity == null) return;
        System.out.println("== screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("title: " + activity.getTitle());
        // Ids are looked up by name at run time; the drawer is printed only when the found view is
        // a NavigationView.
        View navigation = activity.findViewById(activity.getResources().getIdentifier("navigation", "id", app.getPackageName()));
        if (navigation instanceof NavigationView) {
            Menu menu = ((NavigationView) navigation).getMenu();
            System.out.println("drawer:");
            for (int i = 0; i < menu.size(); i++) {
                // Only visible items are printed, so items the app hid are left out.
                if (menu.getItem(i).isVisible()) System.out.println("  " + menu.getItem(i).getTitle());
            }
        }
        View anchor = activity.findViewById(activity.getResources().getIdentifier("anchor_point", "id", app.getPackageName()));
        System.out.println("screen:");
        print(anchor != null ? anchor : activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered, and it is printed only while still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /** Runs posted work and lets background tasks finish, a few rounds. */
    private static void settle() throws InterruptedException {
        // 15 rounds of 200 ms of looper time and 100 ms of real sleep: about 3 s of posted delays
        // run, and background threads get about 1.5 s of wall time to post their results.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views, in layout order. */
    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree, since its children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Line breaks become spaces so each text prints on one line; every level uses the same
            // indent, so the output is flat.
            if (text != null && text.length() > 0) System.out.println(indent + text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
