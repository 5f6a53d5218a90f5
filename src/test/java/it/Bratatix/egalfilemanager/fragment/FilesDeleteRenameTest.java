package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitForScan;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.manager.views.StorageItemView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.thread.EliminaService;
import it.Bratatix.egalfilemanager.filemanager.thread.RinominaService;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * Delete and rename from the local explorer's selection menu, on files made here in the storage
 * root; the service the app starts is run as the system would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesDeleteRenameTest {
    /**
     * A new temporary folder for each test, deleted afterwards by JUnit.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    private ActivityMain activity;
    private FragmentFilesExplorer explorer;

    @Before
    public void setUp() throws IOException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        // write comes from FragmentFilesExplorerTest; these files get 1000 as their last argument,
        // where the recent-file test passes the current time in seconds.
        write(new File(storage, "notes.txt"), 3, 1000);
        write(new File(storage, "todo.txt"), 3, 1000);
        write(new File(storage, "Music/song.mp3"), 5, 1000);

        // setup() brings the activity to resume; the storage-row click below opens the explorer at
        // anchor_point.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        idle();
        explorer = (FragmentFilesExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitForList();
    }

    @Test
    public void selectedFilesAreDeletedInTheForegroundAndTheMediaLibraryIsTold() {
        // A MediaStore row for notes.txt, so the test can see the delete remove it from the media
        // library.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, new File(storage, "notes.txt").getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);

        select("notes.txt", "Music");
        tapMenu(R.id.elimina);
        AlertDialog dialog = latestDialog();
        // The question counts the selected items, here a file and a folder.
        assertEquals("Delete these 2 items?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EliminaService service = runService(EliminaService.class);

        // The delete service runs in the foreground, and its notification uses this channel.
        assertEquals("background_channel_id", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertFalse(new File(storage, "notes.txt").exists());
        // The folder goes together with its contents.
        assertFalse(new File(storage, "Music").exists());
        assertEquals(Arrays.asList("todo.txt"), shownNames());
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            // The row inserted above is gone.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void aFileThatCannotBeDeletedIsTold() {
        select("notes.txt");
        tapMenu(R.id.elimina);
        // The file vanishes between the menu tap and the confirmation, so the service fails on it.
        assertTrue(new File(storage, "notes.txt").delete());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(EliminaService.class);

        assertEquals("The operation could not be completed", toastText());
        // The list is reloaded even after the failure.
        assertEquals(Arrays.asList("Music", "todo.txt"), shownNames());
    }

    @Test
    public void aSelectedFileIsRenamed() {
        select("notes.txt");
        tapMenu(R.id.rinomina);
        rename("memo.txt");

        assertFalse(new File(storage, "notes.txt").exists());
        assertTrue(new File(storage, "memo.txt").isFile());
        assertEquals(Arrays.asList("Music", "memo.txt", "todo.txt"), shownNames());
        waitForScan(new File(storage, "memo.txt"));
        // Only the new path was handed to the scanner.
        assertEquals(Collections.singleton(new File(storage, "memo.txt").getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void severalFilesAreNumberedAndATakenNameIsTold() {
        select("notes.txt", "todo.txt");
        tapMenu(R.id.rinomina);
        rename("list.txt");
        // Two files given one name are told apart by (1) and (2) before the extension.
        assertEquals(Arrays.asList("Music", "list (1).txt", "list (2).txt"), shownNames());

        select("list (1).txt");
        tapMenu(R.id.rinomina);
        // The name list (2).txt is already held by the other file, so the rename fails with a
        // toast and nothing changes.
        rename("list (2).txt");
        assertEquals("The operation could not be completed", toastText());
        assertEquals(Arrays.asList("Music", "list (1).txt", "list (2).txt"), shownNames());
        waitForScan(new File(storage, "list (1).txt"), new File(storage, "list (2).txt"));

        // a dot-file name is numbered whole
        select("list (1).txt", "list (2).txt");
        tapMenu(R.id.rinomina);
        rename(".cfg");
        waitForScan(new File(storage, ".cfg (1)"), new File(storage, ".cfg (2)"));
    }

    @Test
    public void aSearchResultIsRenamed() {
        // Opens the tools screen from the drawer; its entry at index 1 opens the search form.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_strumenti, 0);
        idle();
        ListView tools = ((FragmentTools) shown()).listView;
        tools.performItemClick(tools.getAdapter().getView(1, null, tools), 1, 1);
        FragmentRicercaFiles form = (FragmentRicercaFiles) shown();
        form.radioTutte.performClick();
        form.editTextCerca.setText("notes");
        form.getView().findViewById(R.id.button_cerca).performClick();
        FragmentRisultatiRicercaFiles results = (FragmentRisultatiRicercaFiles) shown();
        // The search ends later; the results are read once the progress layout is gone.
        waitUntil(() -> results.progressLayout.getVisibility() == View.GONE);

        // The first result is long-clicked to select it; of the three files, only notes.txt holds
        // the search text.
        results.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tapMenu(R.id.rinomina);
        // The explorer's adapter holds no selection here, so the overload without the
        // prefilled-name check is used.
        rename("memo.txt", RinominaService.class);
        assertTrue(new File(storage, "memo.txt").isFile());
        assertEquals(new File(storage, "memo.txt"), results.adapter.displayedFiles.get(0));
        // After the rename, the result row shows the new file and selection mode is off.
        assertFalse(results.adapter.selectionMode);
        waitForScan(new File(storage, "memo.txt"));
    }

    @Test
    public void aRecentFileIsRenamed() throws IOException {
        // Stamped with the current time in seconds, unlike setUp's files, and entered in the
        // MediaStore, so the recent screen can show it.
        write(new File(storage, "today.txt"), 3, System.currentTimeMillis() / 1000);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, new File(storage, "today.txt").getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        // back from the explorer to the home screen, and its recent files row
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        activity.findViewById(R.id.layout_recenti).performClick();
        FragmentFilesRecenti recent = (FragmentFilesRecenti) shown();
        waitUntil(() -> recent.progressLayout.getVisibility() == View.GONE);

        recent.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tapMenu(R.id.rinomina);
        rename("yesterday.txt", RinominaService.class);
        // The recent list reloads after the rename.
        waitUntil(() -> recent.progressLayout.getVisibility() == View.GONE);
        assertTrue(new File(storage, "yesterday.txt").isFile());
        // the old path left the media library; the new one was handed to the scanner
        assertTrue(recent.adapter.displayedFiles.isEmpty());
        waitForScan(new File(storage, "yesterday.txt"));
        assertEquals(Collections.singleton(new File(storage, "yesterday.txt").getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    /**
     * Idles so a pending fragment transaction commits, then returns what is shown at anchor_point.
     */
    private Fragment shown() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
    }

    // ---- the way there ---- //

    /** The rename dialog shows the first selected name; the new one is typed over it. */
    private void rename(String name) {
        // Fails unless the field is prefilled with the name of the first selected file.
        assertEquals(explorer.adapter.selectedFiles.get(0).getName(), ((EditText) latestDialog().findViewById(R.id.editText)).getText().toString());
        rename(name, RinominaService.class);
    }

    /**
     * Types the name over the field's text, confirms, then runs the rename service.
     */
    private void rename(String name, Class<RinominaService> service) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(service);
    }

    private void select(String... names) {
        // A long click starts selection with the first name and plain clicks add the rest; names
        // must not be empty.
        row(names[0]).performLongClick();
        for (int i = 1; i < names.length; i++)
            row(names[i]).performClick();
        idleMenu();
    }

    private void tapMenu(int id) {
        // Idling before makes the menu reflect the selection, and idling after lets the item's
        // handler run.
        idleMenu();
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        idleMenu();
    }

    /** The service the app asked to start, run as the system runs it; the list follows. */
    private <T extends IntentService> T runService(Class<T> type) {
        // Idles so the confirm click's work, including the start request, has run;
        // getNextStartedService returns null when no start is queued.
        idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // create and handleIntent run the service on this thread, so its work is done when the
        // line returns; the service is returned for checks such as its foreground notification.
        T service = Robolectric.buildIntentService(type, intent).create().handleIntent().get();
        waitForList();
        return service;
    }

    private View row(String name) {
        int position = shownNames().indexOf(name);
        assertTrue(name, position >= 0);
        RecyclerView list = explorer.recyclerView;
        // Scrolling and idling bind the row, so its view holder is not null even when it was off
        // screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (File f : explorer.adapter.displayedFiles)
            names.add(f.getName());
        return names;
    }

    static String toastText() {
        // The toast carries its own view, and its text is in the view with id textView; a toast
        // must have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    private void waitForList() {
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
    }

    static void idleMenu() {
        // Advances the paused main looper's clock by 150 ms, so tasks posted with delays up to
        // that run as well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }
}
