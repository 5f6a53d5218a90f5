/*
 * Runs the duplicate file search from the Tools screen over files written by setUp, through both
 * the search screen and the results screen. Searches go through CercaFilesDuplicatiService and
 * deletes through EliminaService; the app only requests them, and runService() takes the queued
 * intent and runs the service on this thread, so each search or delete needs that call before its
 * results are checked. Results are also written to "lista_files_duplicati.ser" in the files
 * directory, which saved() reads back to compare with the adapter's groups. sorted() puts paths
 * and groups into a fixed order so comparisons do not depend on the order the tree was walked.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.thread.EliminaService;
import it.Bratatix.egalfilemanager.tools.duplicati.CercaFilesDuplicatiService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Duplicate files from the Tools screen as the pro edition (set here by code only), on a tree made
 * here: two groups of duplicates ("a" three times, "bb" twice), a file of a's size with another
 * content and a unique file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentFilesExplorerTest.DeviceStorages.class)
public class DuplicateFilesTest {
    /**
     * A new folder for each test, deleted after it, so created files never reach the next test.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;

    @Before
    public void setUp() throws IOException {
        // The SD card list is static, so it is emptied before this test adds its own.
        FragmentFilesExplorerTest.DeviceStorages.sdCards.clear();
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        ((MyApplication) app).appEdition.edition = 3902;
        // The service's static flag is cleared so a value left by an earlier test in the same
        // process does not carry over.
        CercaFilesDuplicatiService.running = false;
        // "hello" is written three times, once as a hidden file, so hidden files count; "hellx"
        // has the same five bytes' length but other content, so equal size alone does not group
        // files.
        file(storage, "a.txt", "hello");
        file(storage, "Docs/a copy.txt", "hello");
        file(storage, "Music/.a.txt", "hello");
        file(storage, "other.txt", "hellx");
        file(storage, "bb.bin", "world, again");
        file(storage, "Docs/bb.bin", "world, again");
        file(storage, "unique.txt", "only once");
        // The controller is kept for the later pause and stop, newIntent and saveInstanceState
        // calls.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        idle();
    }

    @Test
    public void theSearchOfAllStoragesShowsTheGroupsAndNotifies() throws Exception {
        FragmentAvviaRicercaDuplicati search = openSearch();
        search.searchButton.performClick();
        // The progress layout shows as soon as the search is requested, before the service has
        // run.
        assertEquals(View.VISIBLE, search.progressLayout.getVisibility());
        CercaFilesDuplicatiService service = runService(CercaFilesDuplicatiService.class);

        // The search runs as a foreground service on the background channel.
        assertEquals("background_channel_id", shadowOf(service).getLastForegroundNotification().getChannelId());
        FragmentMostraFilesDuplicati results = (FragmentMostraFilesDuplicati) shown();
        // The title counts groups: the "hello" group and the "world, again" group make 2.
        assertEquals("Duplicate files (2)", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList(paths("a.txt", "Docs/a copy.txt", "Music/.a.txt"), paths("bb.bin", "Docs/bb.bin")),
                sorted(results.adapter.groups));
        // The saved list holds the same groups as the adapter, order aside.
        assertEquals(sorted(results.adapter.groups), sorted(saved()));
    }

    @Test
    public void aCanceledSearchRestoresTheControlsAndSavesNothing() {
        FragmentAvviaRicercaDuplicati search = openSearch();
        search.searchButton.performClick();
        // Cancel comes before the service runs; when it does run, the controls come back and no
        // list file is written.
        search.cancelButton.performClick();
        runService(CercaFilesDuplicatiService.class);

        assertEquals(View.VISIBLE, search.searchLayout.getVisibility());
        assertEquals(View.GONE, search.cancelButton.getVisibility());
        assertTrue(shown() instanceof FragmentAvviaRicercaDuplicati);
        assertFalse(new File(app.getFilesDir(), "lista_files_duplicati.ser").exists());
    }

    @Test
    public void aScreenOpenedAgainDuringTheSearchGetsItsResultsAndTheNotificationOpensThem() {
        openSearch().searchButton.performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedService();
        // Created but not yet handled, so the search stays unfinished while the screen is left and
        // opened again.
        org.robolectric.android.controller.IntentServiceController<CercaFilesDuplicatiService> service =
                Robolectric.buildIntentService(CercaFilesDuplicatiService.class, intent).create();
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        FragmentAvviaRicercaDuplicati again = openSearch();
        // The reopened screen still shows progress, because the search has not finished.
        assertEquals(View.VISIBLE, again.progressLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        service.handleIntent();
        idle();
        assertTrue(shown() instanceof FragmentMostraFilesDuplicati);

        // a search that ends while the screen is gone leaves notification 76, which opens the results
        tapMenu(R.id.aggiorna);
        ((FragmentAvviaRicercaDuplicati) shown()).searchButton.performClick();
        idle();
        service = Robolectric.buildIntentService(CercaFilesDuplicatiService.class, shadowOf(app).getNextStartedService()).create();
        // Pausing and stopping before handleIntent() makes the search end while the screen is not
        // visible.
        controller.pause().stop();
        service.handleIntent();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(76);
        assertEquals("operazioni_channel_id", notification.getChannelId());
        // The notification's saved intent is delivered through newIntent, then the activity is
        // started and resumed, which lands on the results with both groups.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent()).start().resume();
        assertEquals(2, ((FragmentMostraFilesDuplicati) shown()).adapter.getCount());
    }

    @Test
    public void groupsAreFilesOfOneSizeAndOneContentInTheChosenStorage() throws IOException {
        File sdCard = folders.newFolder("sd");
        FragmentFilesExplorerTest.DeviceStorages.sdCards.add(sdCard);
        // This file has the same content as unique.txt on the main storage, so the two match only
        // when both storages are searched.
        file(sdCard, "unique.txt", "only once");
        FragmentAvviaRicercaDuplicati search = openSearch();
        android.widget.Spinner spinner = search.getView().findViewById(R.id.spinner_storage);
        // With one main storage and one SD card the spinner holds three entries.
        assertEquals(3, spinner.getCount());

        // Index 2 limits the search to the SD card, where the lone unique.txt has no partner, so
        // no group is found.
        spinner.setSelection(2);
        search.searchButton.performClick();
        runService(CercaFilesDuplicatiService.class);
        assertEquals(0, saved().size());
        FragmentMostraFilesDuplicati results = (FragmentMostraFilesDuplicati) shown();
        // With no groups the results screen shows its empty text and hides the list.
        assertEquals(View.VISIBLE, results.emptyText.getVisibility());
        assertEquals(View.GONE, results.duplicatesList.getVisibility());

        // refresh: a new search, of all storages
        tapMenu(R.id.aggiorna);
        search = (FragmentAvviaRicercaDuplicati) shown();
        search.searchButton.performClick();
        runService(CercaFilesDuplicatiService.class);
        // Searching all storages adds the unique.txt pair to the two groups; its SD path sorts
        // before the main storage's, so the pair is group 0.
        List<List<String>> groups = sorted(saved());
        assertEquals(3, groups.size());
        assertEquals(Arrays.asList(sdCard + "/unique.txt", storage + "/unique.txt"), groups.get(0));
    }

    @Test
    public void groupsSortByNameNumberOfFilesAndSizeEitherWayAndStaySorted() {
        FragmentMostraFilesDuplicati results = searchAll();
        // By element count ascending the "bb" pair (2) comes before the "hello" triple (3).
        sort(R.id.radio_ordina_elementi, R.id.radio_ordina_crescente);
        assertEquals(Arrays.asList(2, 3), sizes(results));
        // By size the 12-byte "world, again" files weigh more than the 5-byte "hello" files, so
        // descending puts the pair first and ascending the triple.
        sort(R.id.radio_ordina_dimensione, R.id.radio_ordina_decrescente);
        assertEquals(Arrays.asList(2, 3), sizes(results));
        sort(R.id.radio_ordina_dimensione, R.id.radio_ordina_crescente);
        assertEquals(Arrays.asList(3, 2), sizes(results));
        // By name descending "bb" files come before "a" files, giving 2 then 3.
        sort(R.id.radio_ordina_nome, R.id.radio_ordina_decrescente);
        assertEquals(Arrays.asList(2, 3), sizes(results));

        controller.saveInstanceState(new Bundle());
        // Saving the state writes the groups in their current sort order, so the file equals the
        // adapter's list exactly, without sorted().
        assertEquals(results.adapter.groups, saved());
    }

    @Test
    public void deletedFilesLeaveTheGroupWhichGoesUnderTwoAndTheListIsSaved() {
        FragmentMostraFilesDuplicati results = searchAll();
        // Element count descending puts the 3-file group at position 0.
        sort(R.id.radio_ordina_elementi, R.id.radio_ordina_decrescente);
        // nothing ticked: only told
        tapGroup(results, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.nessun_elemento_selezionato),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());

        String gone = results.adapter.groups.get(0).get(1);
        // Ticking one file of the triple deletes it on disk and drops it from its group, leaving
        // sizes 2 and 2.
        deleteTicked(results, 0, 1);
        assertFalse(new File(gone).exists());
        assertFalse(results.adapter.groups.get(0).contains(gone));
        assertEquals(Arrays.asList(2, 2), sizes(results));
        // One file taken from a pair leaves one file, and a group of fewer than two is removed, so
        // one group remains.
        deleteTicked(results, 1, 0);
        assertEquals(Arrays.asList(2), sizes(results));
        assertEquals("Duplicate files (1)", activity.getSupportActionBar().getTitle().toString());
        // Deleting both files of the last group leaves no groups and shows the empty text.
        deleteTicked(results, 0, 0, 1);
        assertEquals(View.VISIBLE, results.emptyText.getVisibility());
        assertEquals("Duplicate files (0)", activity.getSupportActionBar().getTitle().toString());

        controller.saveInstanceState(new Bundle());
        assertEquals(0, saved().size());
    }

    // ---- the way there ---- //

    private FragmentAvviaRicercaDuplicati openSearch() {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_strumenti, 0);
        idle();
        ListView list = ((FragmentTools) shown()).listView;
        // Row 4 of the Tools list opens the duplicate search.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        return (FragmentAvviaRicercaDuplicati) shown();
    }

    private FragmentMostraFilesDuplicati searchAll() {
        openSearch().searchButton.performClick();
        runService(CercaFilesDuplicatiService.class);
        return (FragmentMostraFilesDuplicati) shown();
    }

    private void sort(int type, int order) {
        tapMenu(R.id.ordina);
        AlertDialog dialog = latestDialog();
        dialog.findViewById(type).performClick();
        // The sort dialog takes a kind and a direction by radio button, then applies them on its
        // positive button.
        dialog.findViewById(order).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog tapGroup(FragmentMostraFilesDuplicati results, int position) {
        ListView list = results.duplicatesList;
        // getView supplies a row for the click, so the item handler gets a real view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return latestDialog();
    }

    private void deleteTicked(FragmentMostraFilesDuplicati results, int group, int... files) {
        AlertDialog dialog = tapGroup(results, group);
        ListView list = dialog.findViewById(R.id.listview);
        // Each row view is the file's CheckBox; clicking it ticks that file.
        for (int file : files)
            ((CheckBox) list.getAdapter().getView(file, null, list)).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a collection while the delete runs (as on a busy machine) must not drop the list's update
        idle();
        System.gc();
        runService(EliminaService.class);
    }

    private void tapMenu(int id) {
        // Moves the main looper 150 ms ahead before the tap, so delayed menu work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The service the app asked to start, run as the system runs it. */
    private <T extends IntentService> T runService(Class<T> type) {
        // Draining first ensures a start requested by a click is queued before it is taken.
        idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // handleIntent() runs the service's work on this thread, so its effects are in place when
        // this returns.
        T service = Robolectric.buildIntentService(type, intent).create().handleIntent().get();
        idle();
        return service;
    }

    private Fragment shown() {
        // Draining first commits pending fragment transactions, so the anchor holds the screen now
        // showing.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
    }

    private static List<Integer> sizes(FragmentMostraFilesDuplicati results) {
        List<Integer> sizes = new ArrayList<>();
        for (List<String> group : results.adapter.groups)
            sizes.add(group.size());
        return sizes;
    }

    private List<String> paths(String... names) {
        List<String> paths = new ArrayList<>();
        for (String name : names)
            paths.add(new File(storage, name).getAbsolutePath());
        // Sorted to match how sorted() orders each group.
        java.util.Collections.sort(paths);
        return paths;
    }

    /** The groups, each in path order, groups by their first path. */
    private static List<List<String>> sorted(List<List<String>> groups) {
        List<List<String>> copy = new ArrayList<>();
        for (List<String> group : groups) {
            List<String> g = new ArrayList<>(group);
            java.util.Collections.sort(g);
            copy.add(g);
        }
        // Each group's paths are sorted first, then groups by their first path: ".../Docs/a
        // copy.txt" comes before ".../Docs/bb.bin".
        copy.sort((x, y) -> x.get(0).compareTo(y.get(0)));
        return copy;
    }

    @SuppressWarnings("unchecked")
    private List<List<String>> saved() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(app.getFilesDir(), "lista_files_duplicati.ser")))) {
            // Java deserialization of the saved file; any failure, including a missing file,
            // becomes an AssertionError that fails the test.
            return (List<List<String>>) in.readObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void file(File root, String path, String content) throws IOException {
        File f = new File(root, path);
        // Parent folders are created first so nested paths such as "Docs/a copy.txt" can be
        // written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
