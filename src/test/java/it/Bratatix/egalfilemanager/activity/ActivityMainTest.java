/*
 * Starts ActivityMain with a plain explicit intent, as the splash would. Internal storage is a
 * temporary folder, and the secondary storages come from a list reported by the shadowed
 * getExternalFilesDirs. The drawer's storages are read back from menu group 1 through
 * activity.menuItems, which maps each item id to its label and folder. The tests cover the storage
 * order, the upgrade item in each edition, a storage mounted while the screen is open, and a
 * file_explorer intent that carries no folder.
 */
package it.Bratatix.egalfilemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The main screen as the splash opens it: the drawer lists the device's storages first, then the
 * sections, and the "upgrade to pro" group in the free edition; a mounted storage joins the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityMainTest.DeviceStorages.class)
public class ActivityMainTest {

    /** The device's secondary storages, reported as the system does: the app's folder on each. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class DeviceStorages extends ShadowContextImpl {
        /**
         * Static so the shadow, which Robolectric creates, sees what the tests add; the list
         * outlives a single test, hence the clear in internalStorage.
         */
        static final List<File> sdCards = new ArrayList<>();

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            String appDir = "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files";
            List<File> dirs = new ArrayList<>();
            // Internal storage comes first, then one entry per listed card in the order the cards
            // were added.
            dirs.add(new File(Environment.getExternalStorageDirectory(), appDir));
            for (File sdCard : sdCards) dirs.add(new File(sdCard, appDir));
            return dirs.toArray(new File[0]);
        }
    }

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();
    private File internal;

    @Before
    public void internalStorage() throws Exception {
        // Clears cards left by an earlier test, then points the external storage root at a fresh
        // temporary folder.
        DeviceStorages.sdCards.clear();
        internal = folders.newFolder("internal");
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
    }

    private ActivityMain startAsTheSplashDoes() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ActivityMain.class, new Intent(app, ActivityMain.class)).setup().get();
    }

    /** The drawer's storages: menu group 1, in order, each with the folder it opens. */
    private List<File> drawerStorages(ActivityMain activity) {
        List<File> storages = new ArrayList<>();
        Menu menu = activity.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == 1) {
                // Each group 1 item must sit at the index equal to the number of storages found so
                // far, so storages must be the first items. For example, a storage at index 2
                // passes only if items 0 and 1 were storages too.
                assertEquals("storages come before the sections", i, storages.size());
                // The drawer title must match the label kept for that id in menuItems.
                assertEquals(activity.menuItems.get(item.getItemId()).label, item.getTitle().toString());
                storages.add(activity.menuItems.get(item.getItemId()).file);
            }
        }
        return storages;
    }

    @Test
    public void theDrawerListsTheStoragesAndTheFreeEditionsUpgradeGroup() throws Exception {
        File sdCard = folders.newFolder("sdcard");
        DeviceStorages.sdCards.add(sdCard);

        ActivityMain activity = startAsTheSplashDoes();

        List<File> storages = drawerStorages(activity);
        assertEquals(2, storages.size());
        assertEquals(internal.getAbsoluteFile(), storages.get(0).getAbsoluteFile());
        assertEquals(sdCard.getAbsoluteFile(), storages.get(1).getAbsoluteFile());
        Menu menu = activity.navigationView.getMenu();
        assertEquals(activity.getString(R.string.memoria_interna), menu.getItem(0).getTitle().toString());
        assertEquals(activity.getString(R.string.memoria_esterna), menu.getItem(1).getTitle().toString());

        // free edition: the upgrade item shows, the header names the app without "Pro"
        assertTrue(menu.findItem(R.id.nav_aggiorna_pro).isVisible());
        TextView appName = activity.navigationView.getHeaderView(0).findViewById(R.id.textview_nome_app);
        assertEquals(activity.getString(R.string.app_name), appName.getText().toString());

        // pro edition: no upgrade item
        ((MyApplication) activity.getApplication()).appEdition.edition = 3902;
        ActivityMain pro = startAsTheSplashDoes();
        assertFalse(pro.navigationView.getMenu().findItem(R.id.nav_aggiorna_pro).isVisible());
    }

    @Test
    public void aMountedStorageJoinsTheDrawer() throws Exception {
        ActivityMain activity = startAsTheSplashDoes();
        assertEquals(1, drawerStorages(activity).size());

        File usb = folders.newFolder("usb");
        DeviceStorages.sdCards.add(usb);
        // The card is listed before the broadcast, so the shadow already reports it when the app
        // reads the storages again; idling delivers the broadcast.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
        shadowOf(Looper.getMainLooper()).idle();

        List<File> storages = drawerStorages(activity);
        assertEquals(2, storages.size());
        assertEquals(usb.getAbsoluteFile(), storages.get(1).getAbsoluteFile());
    }

    @Test
    public void aFileExplorerIntentWithoutAFolderLeavesTheHomeScreen() {
        ActivityMain activity = startAsTheSplashDoes();

        // Called directly rather than through a new start, with the action file_explorer and no
        // extras.
        activity.onNewIntent(new Intent("file_explorer"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("it.Bratatix.egalfilemanager.fragment.FragmentMain",
                activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point).getClass().getName());
        // No transaction was added to the back stack, so its count stays 0.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
