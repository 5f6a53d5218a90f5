/*
 * Exercises the Tools screen from the drawer and the search, recent-files and storage-analysis
 * screens it leads to. The files are written into a temporary folder that useStorage and the
 * DeviceStorages shadow make the device storage. setUp clears SD cards left by other tests, sets
 * the storage and builds ActivityMain. Each test then writes files with chosen sizes and times,
 * moves on by tapping rows and menu items, waits for the progress view to be gone, and compares
 * the names shown in the adapter. Helpers call idle so that each fragment transaction has run
 * before the fragment at anchor_point is read.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.filelist.FilesAdapter;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityBilling;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.io.IOException;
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
import org.robolectric.annotation.Config;

/**
 * The Tools screen from the drawer (its premium gate), search by name, recent files (also from
 * the home row) and the storage analysis, on files made here in the storage root (a temporary
 * folder of the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentFilesExplorerTest.DeviceStorages.class)
public class FragmentToolsTest {
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private File storage;
    private ActivityMain activity;

    @Before
    public void setUp() throws IOException {
        // The shadow's SD card list is static, so it is emptied before each test.
        FragmentFilesExplorerTest.DeviceStorages.sdCards.clear();
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
    }

    @Test
    public void theToolsListSendsTheFreeEditionToTheProScreenForPremiumTools() {
        ListView list = openTools().listView;
        List<String> names = new ArrayList<>();
        List<Integer> marked = new ArrayList<>();
        // Each name is trimmed; a row counts as marked when its text is Spanned and carries
        // exactly one ImageSpan.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CharSequence name = ((TextView) row(list, i).findViewById(R.id.textview_nome)).getText();
            names.add(name.toString().trim());
            if (name instanceof Spanned && ((Spanned) name).getSpans(0, name.length(), ImageSpan.class).length == 1)
                marked.add(i);
        }
        assertEquals(Arrays.asList("Storage analysis", "Search files", "App backup", "Recent files",
                "Duplicate files", "Mount points"), names);
        // The marked rows are App backup, Duplicate files and Mount points.
        assertEquals(Arrays.asList(2, 4, 5), marked);

        // In the free edition, each marked row starts ActivityBilling and leaves FragmentTools as
        // the fragment shown.
        for (int premium : marked) {
            tapRow(list, premium);
            assertEquals(ActivityBilling.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shown() instanceof FragmentTools);
        }

        // the pro edition (set here by code only) shows no pro mark
        ((MyApplication) activity.getApplication()).appEdition.edition = 3902;
        // The list is opened again so that its rows are rebuilt; row 2 must now equal "App backup"
        // without trimming, so no mark remains in the text.
        list = openTools().listView;
        assertEquals("App backup", ((TextView) row(list, 2).findViewById(R.id.textview_nome)).getText().toString());
    }

    @Test
    public void searchFindsFilesByNameInTheChosenStorageAndSortsThem() throws IOException {
        // Matches differ in case; a folder also matches; .cache/notes.txt and photo.jpg must not
        // appear in the results.
        file("notes.txt", 300);
        file("Notes.pdf", 5000);
        file("photo.jpg", 2000);
        file("Music/notes-song.mp3", 2500);
        file(".cache/notes.txt", 10);
        new File(storage, "Old notes").mkdir();

        tapRow(openTools().listView, 1);
        FragmentRicercaFiles form = (FragmentRicercaFiles) shown();
        // an empty text is refused, as is a search without a size choice
        form.radioTutte.performClick();
        form.getView().findViewById(R.id.button_cerca).performClick();
        assertEquals(activity.getString(R.string.controlla_parametri_inseriti), message());
        latestDialog().dismiss();
        assertTrue(shown() instanceof FragmentRicercaFiles);

        form.editTextCerca.setText("notes");
        FragmentRisultatiRicercaFiles results = search(form);
        // Folders come first, then names in order with case ignored: "notes-song" sorts before
        // "notes." because '-' comes before '.'.
        assertEquals(Arrays.asList("Old notes", "notes-song.mp3", "Notes.pdf", "notes.txt"), shownNames(results.adapter));
        // The second row's info line is its parent folder, Music, as a full path.
        assertEquals(new File(storage, "Music").getAbsolutePath(),
                ((TextView) results.recyclerView.findViewHolderForAdapterPosition(1).itemView
                        .findViewById(R.id.infoFileTextView)).getText().toString());

        // sorted again by size, largest first (folders first)
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.ordina, 0));
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.radio_ordina_dimesione).performClick();
        dialog.findViewById(R.id.radio_ordina_decrescente).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // By size, largest first: Notes.pdf (5000) > notes-song.mp3 (2500) > notes.txt (300), with
        // the folder kept on top.
        assertEquals(Arrays.asList("Old notes", "Notes.pdf", "notes-song.mp3", "notes.txt"), shownNames(results.adapter));
    }

    @Test
    public void theSearchKeepsToTheCaseTheKindsAndTheSizeChosen() throws IOException {
        // First search, case kept, audio off, over 1 KB: notes.txt (300) and notes.jpg (900) are
        // too small and Notes.pdf fails on case, so nothing matches.
        file("notes.txt", 300);
        file("Notes.pdf", 5000);
        file("notes.mp3", 2500);
        file("notes.jpg", 900);

        tapRow(openTools().listView, 1);
        FragmentRicercaFiles form = (FragmentRicercaFiles) shown();
        form.editTextCerca.setText("notes");
        form.checkboxIgnoreCase.setChecked(false);
        form.checkboxAudio.setChecked(false);
        // larger than 1 KB
        form.radioMaggiori.performClick();
        form.editTextDimensioniMaggiori.setText("1");
        form.spinnerDimensioniMaggiori.setSelection(1);
        assertEquals(Arrays.asList(), shownNames(search(form).adapter));

        // Back returns to the form; audio stays unchecked, which the next expected list depends
        // on.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        form = (FragmentRicercaFiles) shown();
        // smaller than 1 KB, images and others, any case
        form.checkboxIgnoreCase.setChecked(true);
        form.radioMinori.performClick();
        form.editTextDimensioniMinori.setText("1");
        form.spinnerDimensioniMinori.setSelection(1);
        // Case ignored and under 1 KB: notes.txt (300) and notes.jpg (900) pass, Notes.pdf (5000)
        // does not, and notes.mp3 is still excluded as audio.
        assertEquals(Arrays.asList("notes.jpg", "notes.txt"), shownNames(search(form).adapter));
    }

    @Test
    public void recentFilesShowTheFilesChangedInTheChosenDays() throws IOException {
        // In seconds, because file() takes its modification time in seconds.
        long now = System.currentTimeMillis() / 1000;
        file("today.txt", 10, now);
        file("Music/yesterday.mp3", 10, now - 86400);
        file("last-month.pdf", 10, now - 20 * 86400);
        file(".cache/today.txt", 10, now);
        // gone.txt has no file on disk, and .cache is hidden; neither shows up, and the 20-day-old
        // file is outside the default window.
        insertMedia("today.txt", "Music/yesterday.mp3", "last-month.pdf", ".cache/today.txt", "gone.txt");

        activity.findViewById(R.id.layout_recenti).performClick();
        FragmentFilesRecenti recent = shownRecent();
        assertEquals(Arrays.asList("today.txt", "yesterday.mp3"), shownNames(recent.adapter));

        // sorted by date, oldest first
        tapMenu(R.id.ordina);
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.radio_ordina_data).performClick();
        dialog.findViewById(R.id.radio_ordina_crescente).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // By date, oldest first: yesterday.mp3 before today.txt.
        assertEquals(Arrays.asList("yesterday.mp3", "today.txt"), shownNames(recent.adapter));

        // 30 days from the screen's days dialog: kept for the next time
        tapMenu(R.id.giorni_recenti);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_giorni)).setText("30");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(recent.progressLayout);
        assertEquals(Arrays.asList("last-month.pdf", "yesterday.mp3", "today.txt"), shownNames(recent.adapter));

        // Opened again from the Tools row, the list still holds 3 files, so the 30 days were kept.
        tapRow(openTools().listView, 3);
        assertEquals(3, shownRecent().adapter.getItemCount());
    }

    @Test
    public void theStorageAnalysisShowsTheSizesAndSharesOfTheStorageEntries() throws IOException {
        // Music holds 2048 + 1024 = 3072 bytes (3 KB) and notes.txt 1024, so the 4096 bytes split
        // 75 % and 25 %; the empty folder gets 0 %, and the total counts 3 files.
        file("Music/a.mp3", 2048);
        file("Music/Live/b.mp3", 1024);
        file("notes.txt", 1024);
        new File(storage, "Empty").mkdir();

        tapRow(openTools().listView, 0);
        FragmentAnalisiSpazio analysis = (FragmentAnalisiSpazio) shown();
        waitForList(analysis.progressBar);
        assertEquals("Internal storage", analysis.spinnerStorage.getSelectedItem().toString());
        assertEquals("Total: 3 files", analysis.totalView.getText().toString());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < analysis.listView.getAdapter().getCount(); i++) {
            View row = analysis.listView.getAdapter().getView(i, null, analysis.listView);
            rows.add(((TextView) row.findViewById(R.id.textview_nome)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textview_dimensione)).getText());
        }
        assertEquals(Arrays.asList("Music 3 KB  -  75 %", "notes.txt 1 KB  -  25 %", "Empty 0 B  -  0 %"), rows);
    }

    // ---- the way there ---- //

    private FragmentTools openTools() {
        // Opens Tools from the drawer; idle runs the fragment transaction before the cast.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_strumenti, 0);
        idle();
        return (FragmentTools) shown();
    }

    private Fragment shown() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
    }

    private FragmentRisultatiRicercaFiles search(FragmentRicercaFiles form) {
        form.getView().findViewById(R.id.button_cerca).performClick();
        FragmentRisultatiRicercaFiles results = (FragmentRisultatiRicercaFiles) shown();
        waitForList(results.progressLayout);
        return results;
    }

    private FragmentFilesRecenti shownRecent() {
        FragmentFilesRecenti recent = (FragmentFilesRecenti) shown();
        waitForList(recent.progressLayout);
        return recent;
    }

    private void tapMenu(int id) {
        // Moves the main looper clock on by 150 ms before the options menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) {
        // Clicks using a row built from the adapter, so the list needs no layout.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    private static String message() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> shownNames(FilesAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (File f : adapter.displayedFiles)
            names.add(f.getName());
        return names;
    }

    private static void waitForList(View progress) {
        waitUntil(() -> progress.getVisibility() == View.GONE);
    }

    // ---- files ---- //

    private void file(String path, int size) throws IOException {
        // With no time given, the file gets 1000 seconds after the epoch, far outside any
        // recent-days window.
        file(path, size, 1000);
    }

    private void file(String path, int size, long seconds) throws IOException {
        write(new File(storage, path), size, seconds);
    }

    /**
     * Registers each path in the MediaStore external files table by its DATA column, whether or
     * not the file exists.
     */
    private void insertMedia(String... paths) {
        for (String path : paths) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, new File(storage, path).getAbsolutePath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        }
    }
}
