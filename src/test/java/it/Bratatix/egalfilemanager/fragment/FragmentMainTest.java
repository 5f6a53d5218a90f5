/*
 * Robolectric tests on the home screen, FragmentMain, as ActivityMain shows it at start. setUp
 * cuts a storage root out of Robolectric's external files directory and passes it to
 * FragmentFilesExplorerTest.useStorage before any activity starts. Each test inserts what it needs
 * (MediaStore rows, folders, preferences) before or around startHome. It then reads
 * FragmentMain.instance's views directly. waitUntil drains the main looper in a loop for up to ten
 * seconds, because counts and folder lists arrive from background work.
 */
package it.Bratatix.egalfilemanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.manager.views.StorageItemView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.view.ViewFavorite;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen as ActivityMain shows it at start, on a storage root pointed at this test's
 * temporary folder: the storages with the space the machine reports, the media counts from the
 * MediaStore's rows, the swipe refresh, and adding and removing favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    private File storage;

    @Before
    public void setUp() {
        // The storage root is the folder Robolectric keeps the app's external files in (a temporary
        // folder of this test), so that the app finds one storage and its own folder on it.
        String appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        // Keeps the part before "/Android/data/": "/tmp/r/Android/data/pkg/files" gives "/tmp/r".
        // Without that segment, indexOf returns -1 and substring throws.
        storage = new File(appFiles.substring(0, appFiles.indexOf("/Android/data/")));
        // Must come before startHome, which is when the app looks for its storages.
        FragmentFilesExplorerTest.useStorage(storage);
    }

    @Test
    public void homeShowsTheStorageWithItsSpaceAndTheMediaCounts() throws IOException {
        // The rows go in before the activity starts, so the first count sees them.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/DCIM/a.jpg", "/DCIM/b.jpg");
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/Movies/a.mp4");
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/Music/a.mp3");
        // One audio file plus one playlist: the audio count expected below is 2.
        insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "/Music/list.m3u");
        // Two rows in the files table, and a.jpg is also in images, yet the expected other count
        // is 1.
        insert(MediaStore.Files.getContentUri("external"), "/Documents/manual.pdf", "/DCIM/a.jpg");

        ActivityMain activity = startHome();
        // A static field, set once the activity has created the fragment.
        FragmentMain home = FragmentMain.instance;
        assertEquals("Egal File Manager", activity.getSupportActionBar().getTitle().toString());

        assertEquals(1, home.archiveLayout.getChildCount());
        StorageItemView row = (StorageItemView) home.archiveLayout.getChildAt(0);
        assertEquals("Internal storage", row.nameText.getText().toString());
        assertEquals(storage.getAbsolutePath(), row.pathText.getText().toString());
        // used / total, and the bar at the used share, as the file system reports them (other
        // programs may write to the disk meanwhile: the used part only to within a percent)
        FileStore store = Files.getFileStore(storage.toPath());
        // Only the total is compared exactly, as the right side of the "used / total" text.
        long total = store.getTotalSpace();
        // The same unit list is passed to formatSize so the text is built the same way the row's
        // is.
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        assertTrue(row.spaceText.getText().toString(), row.spaceText.getText().toString()
                .endsWith(" / " + app.ui.util.FormatUtil.formatSize(total, units)));
        // Used share in percent: for 100 GB total and 40 GB usable that is 60, and a delta of 1.0
        // allows for disk changes while the test runs.
        assertEquals((total - store.getUsableSpace()) * 100.0 / total, row.spaceProgress.getProgress(), 1.0);
        assertEquals(View.VISIBLE, row.detailsButton.getVisibility());

        // Waits for the last count to appear before the others are read.
        waitUntil(() -> home.otherCountText.getVisibility() == View.VISIBLE);
        waitUntil(() -> home.imagesCountText.length() > 0 && home.videoCountText.length() > 0
                && home.audioCountText.length() > 0);
        assertEquals("2", home.imagesCountText.getText().toString());
        assertEquals("1", home.videoCountText.getText().toString());
        assertEquals("2", home.audioCountText.getText().toString());
        assertEquals("1", home.otherCountText.getText().toString());
        // The spinner for the other count is hidden once that count is shown.
        assertEquals(View.GONE, home.otherProgress.getVisibility());
    }

    @Test
    public void swipeRefreshListsTheRootExplorerWithoutSpaceBar() {
        ActivityMain activity = startHome();
        FragmentMain home = FragmentMain.instance;
        assertEquals(1, home.archiveLayout.getChildCount());

        // commit rather than apply, so onRefresh below already sees the setting.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("root_explorer", true).commit();
        // Set by hand so the assertion below shows that onRefresh clears it.
        home.swipeRefresh.setRefreshing(true);
        home.onRefresh();

        assertFalse(home.swipeRefresh.isRefreshing());
        // The root explorer is added as a second row after the storage.
        assertEquals(2, home.archiveLayout.getChildCount());
        StorageItemView root = (StorageItemView) home.archiveLayout.getChildAt(1);
        assertEquals("/", root.pathText.getText().toString());
        assertEquals(View.GONE, root.spaceProgress.getVisibility());
        assertEquals(View.GONE, root.spaceText.getVisibility());
        assertEquals(View.GONE, root.detailsButton.getVisibility());
    }

    @Test
    public void favouritesAreAddedFromTheFolderChooserAndRemoved() {
        // Made before start so the chooser lists it.
        assertTrue(new File(storage, "Music").mkdir());
        ActivityMain activity = startHome();
        FragmentMain home = FragmentMain.instance;
        // Download and DCIM of the storage until the user changes them
        assertEquals(Arrays.asList("DCIM", "Download"), favouriteNames(home));

        // one storage: the folder chooser opens at its root
        home.getView().findViewById(R.id.layout_aggiungi_preferito).performClick();
        // Nothing else opens a dialog between the tap and this line, so the latest dialog is the
        // chooser.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        waitForList(chooser);
        tapFolder(chooser, "Music");
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("DCIM", "Download", "Music"), favouriteNames(home));
        // The row's path line shows the storage that holds Music, not Music's own path.
        assertEquals(storage.getAbsolutePath(), favourite(home, 2).pathView.getText().toString());
        // Favourites persist as absolute paths in the "favorites" string set.
        assertTrue(savedFavourites(activity).contains(new File(storage, "Music").getAbsolutePath()));

        // the remove button asks first
        favourite(home, 1).deleteLayout.performClick();
        // Removal waits for this confirmation; before it, the list is unchanged.
        confirm();
        assertEquals(Arrays.asList("DCIM", "Music"), favouriteNames(home));
        assertFalse(savedFavourites(activity).contains(new File(storage, "Download").getAbsolutePath()));

        // a favourite whose folder is gone is not opened: the user is asked to remove it
        assertTrue(new File(storage, "Music").delete());
        // Index 1 is Music now, whose folder was just deleted.
        favourite(home, 1).favoriteLayout.performClick();
        confirm();
        assertEquals(Arrays.asList("DCIM"), favouriteNames(home));
    }

    private ActivityMain startHome() {
        // setup() takes the activity through create, start and resume; idle then runs what those
        // steps posted.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        return activity;
    }

    private void insert(Uri table, String... paths) {
        for (String path : paths) {
            ContentValues row = new ContentValues();
            // Only the DATA column is filled, as an absolute path under this test's storage.
            row.put(MediaStore.MediaColumns.DATA, storage.getAbsolutePath() + path);
            RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
        }
    }

    private static ViewFavorite favourite(FragmentMain home, int index) {
        return (ViewFavorite) home.favoritesLayout.getChildAt(index);
    }

    private static List<String> favouriteNames(FragmentMain home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.favoritesLayout.getChildCount(); i++) {
            names.add(favourite(home, i).nameView.getText().toString());
        }
        return names;
    }

    private static Set<String> savedFavourites(ActivityMain activity) {
        // An empty set stands in when nothing has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("favorites", new HashSet<>());
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails here if the app acted without asking.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tapFolder(AlertDialog chooser, String name) {
        ListView list = chooser.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                // Builds the row view from the adapter so performItemClick has a view to pass on.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The path text shows the opened folder before its contents load, so the wait then
                // also checks the list's progress bar.
                waitUntil(() -> ((TextView) chooser.findViewById(R.id.text_view_path)).getText().toString().endsWith("/" + name));
                waitForList(chooser);
                return;
            }
        }
        // Reached only if no entry has that name.
        fail(name + " not listed");
    }

    private static void waitForList(AlertDialog chooser) {
        // The progress bar is gone once the chooser has loaded its folder.
        waitUntil(() -> chooser.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked after each idle, so it gets one more look
        // before the timeout fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                // Gives background threads time between checks; main-looper work runs only in
                // idle().
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }
}
