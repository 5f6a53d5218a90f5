/*
 * Tests the local file explorer under Robolectric and holds static helpers that
 * FragmentElementiAlbumTest also calls. The DeviceStorages shadow, enabled by @Config, answers
 * getExternalFilesDirs with the primary storage followed by any folders placed in its static
 * sdCards list, which setUp empties first. setUp builds a small tree with known sizes and
 * modification times, so name, size and date orders can be asserted. Tests reach the explorer from
 * the home row, the drawer or a shortcut intent. Every wait goes through waitUntil, which idles
 * the main looper and polls a condition until it holds or ten seconds pass.
 */
package it.Bratatix.egalfilemanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.manager.views.StorageItemView;
import app.filelist.GridFilesAdapter;
import app.filelist.ListFilesAdapter;
import app.filemanager.dialog.RootFile;
import app.util.dialog.LoadingDialog;

import com.android.providers.media.MediaProvider;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The local explorer as a user reaches it: from the home screen's storage row, the drawer's storage
 * items or the "file_explorer" intent, on a folder tree made here in the storage root (a temporary
 * folder of the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentFilesExplorerTest.DeviceStorages.class)
public class FragmentFilesExplorerTest {
    /** The device's secondary storages, reported as the system does: the app's folder on each. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class DeviceStorages extends ShadowContextImpl {
        /**
         * Static, so it would outlive a test; setUp clears it, and a test adds its cards before
         * building the activity.
         */
        static final List<File> sdCards = new ArrayList<>();

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // For storage root X the first entry is X/Android/data/<package>/files; one entry per
            // card follows, in list order.
            String appDir = "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files";
            List<File> dirs = new ArrayList<>();
            dirs.add(new File(Environment.getExternalStorageDirectory(), appDir));
            for (File sdCard : sdCards) dirs.add(new File(sdCard, appDir));
            return dirs.toArray(new File[0]);
        }
    }

    /**
     * A fresh directory for each test, holding both the storage and any card or extra folders made
     * by a test.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private File storage;
    private ActivityMain activity;

    @Before
    public void setUp() throws IOException {
        // Must run before any activity asks for the storages in this test.
        DeviceStorages.sdCards.clear();
        // a phone, used by touch
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        // Makes the temporary folder the device storage before anything is written into it.
        useStorage(storage);

        // Sizes in bytes and times in seconds differ so that each order differs. By size:
        // photo.jpg 2000, notes.txt 300, a.zip 10. By date: a.zip 1000, photo.jpg 2000, notes.txt
        // 3000.
        file("notes.txt", 300, 3000);
        file("a.zip", 10, 1000);
        file("photo.jpg", 2000, 2000);
        // Dot names stay out of the list unless mostra_nascosti is true.
        file(".hidden.txt", 1, 1000);
        file("Music/song.mp3", 5, 1000);
        file("Music/live.mp3", 7, 1000);
        // Empty lets the empty-folder layout be checked; .cache is a hidden folder.
        assertTrue(new File(storage, "Empty").mkdir());
        assertTrue(new File(storage, ".cache").mkdir());
    }

    @Test
    public void theStorageRowOpensTheStorageAndFoldersAreBrowsedAndRefreshed() throws IOException {
        FragmentFilesExplorer explorer = openFromHomeRow();
        assertEquals("Internal storage", title());
        // folders first, then files, each by name; hidden entries left out
        assertEquals(Arrays.asList("Empty", "Music", "a.zip", "notes.txt", "photo.jpg"), shownNames(explorer));
        assertEquals(Arrays.asList("Internal storage"), crumbs(explorer));

        // Tapping a folder opens it and adds its crumb.
        tapRow(explorer, "Music");
        assertEquals(Arrays.asList("live.mp3", "song.mp3"), shownNames(explorer));
        assertEquals(Arrays.asList("Internal storage", "Music"), crumbs(explorer));

        // back goes up to the storage, then leaves it
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back reloads the parent, so the test waits for the list before reading it.
        waitForList(explorer);
        assertEquals(storage, explorer.currentDir);
        tapRow(explorer, "Empty");
        // An empty folder hides the list layout and shows the empty layout in its place.
        assertEquals(View.VISIBLE, explorer.emptySwipeLayout.getVisibility());
        assertEquals(View.GONE, explorer.recyclerSwipeLayout.getVisibility());

        // a file made meanwhile shows after a swipe, and after the menu's refresh
        file("Empty/new.txt", 1, 1000);
        // The swipe path of refreshing; the menu's refresh follows with another new file.
        explorer.onRefresh();
        waitForList(explorer);
        assertEquals(Arrays.asList("new.txt"), shownNames(explorer));
        assertEquals(View.GONE, explorer.emptySwipeLayout.getVisibility());
        file("Empty/other.txt", 1, 1000);
        tapMenu(R.id.aggiorna);
        waitForList(explorer);
        assertEquals(Arrays.asList("new.txt", "other.txt"), shownNames(explorer));

        // a crumb opens its folder
        tapCrumb(explorer, "Internal storage");
        assertEquals(storage, explorer.currentDir);
        assertEquals(Arrays.asList("Internal storage"), crumbs(explorer));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // A second back from the storage root leaves the explorer for the home screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point) instanceof FragmentMain);
    }

    @Test
    public void theDrawerAndTheShortcutIntentOpenTheExplorer() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        Menu drawer = activity.navigationView.getMenu();
        // Drawer item 0 opens the internal storage.
        drawer.performIdentifierAction(drawer.getItem(0).getItemId(), 0);
        FragmentFilesExplorer explorer = shownExplorer();
        assertEquals(storage, explorer.currentDir);

        // the pinned shortcut's intent: the folder, with crumbs from its storage
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
                .setAction("file_explorer")
                .putExtra("directory_to_show", new File(storage, "Music").getAbsolutePath());
        // An activity built with this intent opens the folder directly, with crumbs starting at
        // its storage.
        activity = Robolectric.buildActivity(ActivityMain.class, shortcut).setup().get();
        idle();
        explorer = shownExplorer();
        assertEquals(Arrays.asList("live.mp3", "song.mp3"), shownNames(explorer));
        assertEquals(Arrays.asList("Internal storage", "Music"), crumbs(explorer));
    }

    @Test
    public void theSortDialogResortsTheList() {
        FragmentFilesExplorer explorer = openFromHomeRow();

        tapMenu(R.id.ordina);
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.radio_ordina_dimesione).performClick();
        dialog.findViewById(R.id.radio_ordina_decrescente).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(explorer);
        // folders stay first
        assertEquals(Arrays.asList("Music", "Empty", "photo.jpg", "notes.txt", "a.zip"), shownNames(explorer));

        tapMenu(R.id.ordina);
        dialog = latestDialog();
        dialog.findViewById(R.id.radio_ordina_data).performClick();
        dialog.findViewById(R.id.radio_ordina_crescente).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(explorer);
        // Oldest first among the three files after the two folders: a.zip 1000 s, photo.jpg 2000
        // s, notes.txt 3000 s.
        assertEquals(Arrays.asList("a.zip", "photo.jpg", "notes.txt"), shownNames(explorer).subList(2, 5));
    }

    @Test
    public void theViewModeIsChosenAndKept() {
        FragmentFilesExplorer explorer = openFromHomeRow();
        assertTrue(explorer.adapter instanceof ListFilesAdapter);

        tapMenu(R.id.visualizzazione);
        latestDialog().findViewById(R.id.layout_griglia).performClick();
        idle();
        assertTrue(explorer.recyclerView.getAdapter() instanceof GridFilesAdapter);
        assertSame(explorer.recyclerView.getAdapter(), explorer.adapter);
        assertSame(explorer.adapter, explorer.selection);
        // Five entries, the hidden ones excluded.
        assertEquals(5, explorer.adapter.getItemCount());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("tipo_visualizzazione", 0));

        // the next explorer opens in the grid
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // openFromHomeRow reuses the same activity; the new explorer reads the stored mode.
        explorer = openFromHomeRow();
        assertTrue(explorer.adapter instanceof GridFilesAdapter);
    }

    @Test
    public void hiddenFilesFollowTheSetting() {
        FragmentFilesExplorer explorer = openFromHomeRow();
        assertFalse(shownNames(explorer).contains(".hidden.txt"));

        // commit writes at once, and the refresh then lists the folder again under the new
        // setting.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("mostra_nascosti", true).commit();
        tapMenu(R.id.aggiorna);
        waitForList(explorer);
        // Folders still come first, and within each group the dot names sort ahead of the letters.
        assertEquals(Arrays.asList(".cache", "Empty", "Music", ".hidden.txt", "a.zip", "notes.txt", "photo.jpg"),
                shownNames(explorer));
    }

    @Test
    public void theSearchFieldFiltersTheList() {
        FragmentFilesExplorer explorer = openFromHomeRow();
        SearchView search = (SearchView) menu().findItem(R.id.filtro).getActionView();

        search.findViewById(R.id.search_button).performClick();
        // The upper-case O matches notes.txt and photo.jpg, so case is ignored; the other three
        // names contain no o.
        search.setQuery("O", false);
        assertEquals(Arrays.asList("notes.txt", "photo.jpg"), shownNames(explorer));

        explorer.searchController.collapseSearch();
        // Collapsing the search clears the filter.
        assertEquals(5, shownNames(explorer).size());
    }

    @Test
    public void longPressSelectsAndTheTitleCountsTheSelection() {
        FragmentFilesExplorer explorer = openFromHomeRow();

        row(explorer, "notes.txt").performLongClick();
        idleMenu();
        // The title shows the selected count over the shown count.
        assertEquals("1/5", title());
        assertNotNull(menu().findItem(R.id.seleziona_tutto));
        assertNotNull(menu().findItem(R.id.proprieta));
        // The filter is hidden while selecting.
        assertFalse(menu().findItem(R.id.filtro).isVisible());
        // in selection a tap selects, also on a folder, which does not open
        row(explorer, "Music").performClick();
        assertEquals("2/5", title());
        assertEquals(storage, explorer.currentDir);

        tapMenu(R.id.seleziona_tutto);
        assertEquals("5/5", title());
        tapMenu(R.id.deseleziona_tutto);
        assertEquals("0/5", title());
        // Leaving selection restores the storage title, drops the selection items and hides the
        // row checkboxes.
        tapMenu(R.id.disattiva_selezione_multipla);
        assertEquals("Internal storage", title());
        assertNull(menu().findItem(R.id.seleziona_tutto));
        assertNull(menu().findItem(R.id.proprieta));
        assertEquals(View.GONE, row(explorer, "notes.txt").findViewById(R.id.checkbox_selezionato).getVisibility());

        // the back key leaves the selection, and only that
        row(explorer, "a.zip").performLongClick();
        idleMenu();
        assertEquals("1/5", title());
        // Back is sent as a key down followed by a key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleMenu();
        assertEquals("Internal storage", title());
        assertFalse(explorer.adapter.selectionMode);
        assertSame(explorer, activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point));
    }

    @Test
    public void newFoldersAndFilesAreMadeInTheOpenFolder() {
        FragmentFilesExplorer explorer = openFromHomeRow();
        tapRow(explorer, "Music");

        createFromMenu(explorer, R.id.nuova_cartella, "Live");
        assertTrue(new File(storage, "Music/Live").isDirectory());
        assertEquals("Folder created", toastText());
        // The new folder is listed first, ahead of the files.
        assertEquals(Arrays.asList("Live", "live.mp3", "song.mp3"), shownNames(explorer));

        createFromMenu(explorer, R.id.nuovo_file, "list.m3u");
        assertTrue(new File(storage, "Music/list.m3u").isFile());
        assertEquals("File created", toastText());
        // list.m3u sorts before live.mp3 because s comes before v.
        assertEquals(Arrays.asList("Live", "list.m3u", "live.mp3", "song.mp3"), shownNames(explorer));

        // names already there, or not valid
        createFromMenu(explorer, R.id.nuova_cartella, "Live");
        // Each refusal is shown as a dialog message, and nothing is created.
        assertEquals("A folder with this name already exists", dialogMessage());
        createFromMenu(explorer, R.id.nuovo_file, "song.mp3");
        assertEquals("song.mp3 already exists", dialogMessage());
        createFromMenu(explorer, R.id.nuovo_file, "a:b");
        assertEquals("The name is not valid", dialogMessage());
        assertFalse(new File(storage, "Music/a:b").exists());
    }

    @Test
    public void theStorageAndFolderChoosersPickAFavouriteOnAnotherStorage() throws IOException {
        File sdCard = folders.newFolder("sdcard");
        // Added before the activity is built, so getExternalFilesDirs reports the card.
        DeviceStorages.sdCards.add(sdCard);
        startHome();

        FragmentMain.instance.getView().findViewById(R.id.layout_aggiungi_preferito).performClick();
        ListView listView = latestDialog().findViewById(R.id.listview);
        // The internal storage and the card; index 1 is the card.
        assertEquals(2, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        idle();

        // the folder chooser opens at the card's root; its "+" row makes a folder there
        AlertDialog chooser = latestDialog();
        // The chooser lists folders in the background and hides its progress bar when done.
        waitUntil(() -> chooser.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(sdCard.getAbsolutePath(), ((TextView) chooser.findViewById(R.id.text_view_path)).getText().toString());
        chooser.findViewById(R.id.layout_nuova_cartella).performClick();
        AlertDialog name = latestDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("Trips");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the folder to exist, for no LoadingDialog to show, and for the chooser to
        // finish listing again.
        waitUntil(() -> new File(sdCard, "Trips").isDirectory() && !loading()
                && chooser.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        ListView folderList = chooser.findViewById(R.id.list_view);
        // Trips is the card's only folder, so it is at position 0; tapping it enters it.
        assertEquals(new File(sdCard, "Trips"), folderList.getAdapter().getItem(0));
        folderList.performItemClick(folderList.getAdapter().getView(0, null, folderList), 0, 0);
        waitUntil(() -> chooser.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The chosen folder is stored as a favourite by its absolute path.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("favorites", new HashSet<>())
                .contains(new File(sdCard, "Trips").getAbsolutePath()));
    }

    @Test
    public void theRootExplorerListsSlashAndReadsFoldersThroughTheRootShell() throws Exception {
        // Set before the activity is built, so the drawer offers a Root item.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("root_explorer", true).commit();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        Menu drawer = activity.navigationView.getMenu();
        MenuItem slash = drawer.getItem(1);
        assertEquals("Root", slash.getTitle().toString());
        drawer.performIdentifierAction(slash.getItemId(), 0);
        FragmentFilesExplorer explorer = shownExplorer();
        assertEquals(new File("/"), explorer.currentDir);
        assertTrue(explorer.fileManager.rootMode);
        assertEquals(Arrays.asList("/"), crumbs(explorer));
        // The listing comes from the host's real root, which holds tmp and usr.
        assertTrue(shownNames(explorer).containsAll(Arrays.asList("tmp", "usr")));

        // what an unreadable folder is listed with: the root shell (here the stand-in su of
        // stubs/bin) gives type, size, date, permissions, hidden names too
        File locked = folders.newFolder("private");
        // 1234 bytes, modified at 5000 s.
        write(new File(locked, "data.bin"), 1234, 5000);
        assertTrue(new File(locked, ".conf").mkdir());
        Files.setPosixFilePermissions(new File(locked, "data.bin").toPath(), PosixFilePermissions.fromString("rw-r-----"));
        Map<String, RootFile> listed = new HashMap<>();
        for (File f : explorer.fileManager.listRootFiles(locked))
            listed.put(f.getName(), (RootFile) f);
        assertEquals(new HashSet<>(Arrays.asList("data.bin", ".conf")), listed.keySet());
        RootFile data = listed.get("data.bin");
        assertFalse(data.isDirectory());
        assertEquals(1234, data.length());
        // Seconds become milliseconds: 5000 s is 5000000 ms.
        assertEquals(5000000, data.lastModified());
        // The permissions are written as three groups of owner, group and others.
        assertEquals("rw- r-- ---", data.permissions);
        assertTrue(listed.get(".conf").isDirectory());
        // .conf counts as hidden because of its leading dot.
        assertTrue(listed.get(".conf").isHidden());

        // a listing longer than the pipe's buffer is read whole, not waited on for ever
        File many = folders.newFolder("many");
        for (int i = 0; i < 2000; i++)
            assertTrue(new File(many, "file-" + i).createNewFile());
        // Run on another thread so that get, with its two-minute limit, throws a TimeoutException
        // if the listing hangs, instead of blocking the run.
        assertEquals(2000, CompletableFuture.supplyAsync(() -> explorer.fileManager.listRootFiles(many)).get(2, TimeUnit.MINUTES).size());
    }

    // ---- the way there ---- //

    private void startHome() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
    }

    private FragmentFilesExplorer openFromHomeRow() {
        // Builds the activity only on the first call, so later calls in a test reuse it.
        if (activity == null)
            startHome();
        // The first child of archiveLayout is the internal storage row.
        StorageItemView row = (StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0);
        row.rootLayout.performClick();
        return shownExplorer();
    }

    private FragmentFilesExplorer shownExplorer() {
        idle();
        // The cast fails if another fragment is on screen.
        FragmentFilesExplorer explorer = (FragmentFilesExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitForList(explorer);
        return explorer;
    }

    private Menu menu() {
        idleMenu();
        return shadowOf(activity).getOptionsMenu();
    }

    private void tapMenu(int id) {
        assertTrue(menu().performIdentifierAction(id, 0));
        idleMenu();
    }

    private void createFromMenu(FragmentFilesExplorer explorer, int menuId, String name) {
        // Types the name into the dialog, confirms it, then waits for the LoadingDialog to close
        // and for the list to reload.
        tapMenu(menuId);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !loading());
        waitForList(explorer);
    }

    // ---- what the screen shows ---- //

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static List<String> shownNames(FragmentFilesExplorer explorer) {
        List<String> names = new ArrayList<>();
        for (File f : explorer.adapter.displayedFiles)
            names.add(f.getName());
        return names;
    }

    private static List<String> crumbs(FragmentFilesExplorer explorer) {
        List<String> names = new ArrayList<>();
        // Reads each crumb's folder name, from the storage root down to the open folder.
        for (int i = 0; i < explorer.pathBar.pathLayout.getChildCount(); i++)
            names.add(((TextView) explorer.pathBar.pathLayout.getChildAt(i).findViewById(R.id.textview_nome_cartella)).getText().toString());
        return names;
    }

    private static View row(FragmentFilesExplorer explorer, String name) {
        int position = shownNames(explorer).indexOf(name);
        assertTrue(name, position >= 0);
        RecyclerView list = explorer.recyclerView;
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null if the row was not bound; the assertion names the row.
        assertNotNull(name, holder);
        return holder.itemView;
    }

    private static void tapRow(FragmentFilesExplorer explorer, String name) {
        row(explorer, name).performClick();
        waitForList(explorer);
    }

    private static void tapCrumb(FragmentFilesExplorer explorer, String name) {
        ViewGroup crumbs = explorer.pathBar.pathLayout;
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            TextView crumb = crumbs.getChildAt(i).findViewById(R.id.textview_nome_cartella);
            if (crumb.getText().toString().equals(name)) {
                crumb.performClick();
                waitForList(explorer);
                return;
            }
        }
        // Reached only when no crumb carries the name.
        fail(name + " not among the crumbs");
    }

    static AlertDialog latestDialog() {
        // A ClassCastException or AssertionError from here is swallowed by waitUntil, so this
        // helper can also be used inside a wait condition.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String dialogMessage() {
        // The standard message view of an AlertDialog.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String toastText() {
        // The app's toasts use their own view, whose text sits in R.id.textView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    private static boolean loading() {
        // True while any LoadingDialog is showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof LoadingDialog && d.isShowing())
                return true;
        return false;
    }

    // ---- files and waiting ---- //

    private void file(String path, int size, long seconds) throws IOException {
        write(new File(storage, path), size, seconds);
    }

    static void write(File f, int size, long seconds) throws IOException {
        f.getParentFile().mkdirs();
        // Writes size zero bytes, creating the parent folders first.
        Files.write(f.toPath(), new byte[size]);
        // The time is set in milliseconds: 1000 s becomes 1000000 ms.
        assertTrue(f.setLastModified(seconds * 1000));
    }

    private static void waitForList(FragmentFilesExplorer explorer) {
        // The explorer hides its progress layout once a listing has loaded.
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
    }

    /**
     * Waits until the app's scan (MediaScanTask, on a thread of its own) has handed these files to the
     * scanner: a test that starts one ends only then, or the paths land in a later test's record.
     */
    static void waitForScan(File... files) {
        waitUntil(() -> {
            Set<String> scanned = ShadowMediaScannerConnection.getSavedPaths();
            return Arrays.stream(files).allMatch(f -> scanned.contains(f.getAbsolutePath()));
        });
    }

    /** The device's storage at root, with the media library stand-in and the storage permissions. */
    public static void useStorage(File root) {
        // Points external storage at root, registers MediaProvider under MediaStore.AUTHORITY, and
        // grants read and write storage permissions.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs the main-looper tasks due now without moving the clock, so tasks posted with a
        // delay need idleMenu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ActivityMain rebuilds the options menu 100 ms after it is asked to. */
    private static void idleMenu() {
        // 150 ms clears the 100 ms delay with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so work that other threads posted to the main thread runs
            // first.
            idle();
            try {
                if (condition.getAsBoolean())
                    return;
            } catch (ClassCastException | NullPointerException | AssertionError | ConcurrentModificationException e) {
                // What the condition reads is not there yet (no dialog, or another still the latest),
                // or another thread is writing it.
            }
            // The deadline is checked after the condition, so the condition is always tried at
            // least once.
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                // Sleeping 10 ms between checks gives background threads time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so BooleanSupplier callers need no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }
}
