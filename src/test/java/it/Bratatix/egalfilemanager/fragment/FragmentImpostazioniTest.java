/*
 * Robolectric tests of the settings fragment, reached from the drawer of ActivityMain. setUp works
 * out the storage root from the app's external files folder and passes it to
 * FragmentFilesExplorerTest.useStorage. Each test opens the settings with openSettings, finds rows
 * by their title text and clicks them. It then checks the stored preferences, files on disk,
 * dialogs, toasts, started activities and services, and whether a process kill was recorded. press
 * and choose run the main looper after each click so that the resulting state can be read, and
 * waitUntil polls for work that finishes later.
 */
package it.Bratatix.egalfilemanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.media.query.ScanCompletionListener;

import core.base.app.data.FileAssociations;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.activity.ActivitySplash;
import it.Bratatix.egalfilemanager.mediastore.ScanMediaLibraryService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the drawer of the main screen: its switches, lists and dialogs,
 * the ad-consent row, the app reset and the settings backup.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentImpostazioniTest {
    /**
     * The root of the external storage the app sees, used as the storage in these tests.
     */
    private File storage;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String appFiles = app.getExternalFilesDir(null).getAbsolutePath();
        // Keeps the part of the path before "/Android/data/": for "/x/Android/data/p/files" this
        // gives "/x". If that segment were missing, indexOf would return -1 and substring would
        // throw.
        storage = new File(appFiles.substring(0, appFiles.indexOf("/Android/data/")));
        FragmentFilesExplorerTest.useStorage(storage);
    }

    @Test
    public void switchesSaveTheirValueAndRootStaysOnOnlyWhereSuStarts() {
        ActivityMain activity = openSettings();
        SharedPreferences prefs = prefs();
        // Defaults as shown: changelog at start on, hidden files off.
        assertTrue(isChecked(row(activity, R.string.changelog_avvio)));
        assertFalse(isChecked(row(activity, R.string.mostra_nascosti)));

        // Each click flips the switch and stores the new value straight away, as the two reads
        // show.
        row(activity, R.string.mostra_nascosti).performClick();
        assertTrue(prefs.getBoolean("mostra_nascosti", false));
        row(activity, R.string.mostra_nascosti).performClick();
        assertFalse(prefs.getBoolean("mostra_nascosti", true));

        // root: on where this machine can start su; otherwise back off, with the reason
        boolean suStarts;
        // start throws IOException when su cannot be launched. destroy ends the process right
        // away, since only whether it starts matters.
        try {
            new ProcessBuilder("su").start().destroy();
            suStarts = true;
        } catch (IOException e) {
            suStarts = false;
        }
        // The expected stored value and checkbox state both follow whether su could be started.
        row(activity, R.string.root_explorer).performClick();
        assertEquals(suStarts, prefs.getBoolean("root_explorer", false));
        assertEquals(suStarts, isChecked(row(activity, R.string.root_explorer)));
        if (!suStarts) {
            // When su cannot start, the switch stays off and a dialog gives the no_permessi_root
            // message as the reason.
            assertEquals(activity.getString(R.string.no_permessi_root), dialogMessage());
        }
    }

    @Test
    public void languageAndThemeRecreateTheAppInTheChoice() {
        ActivityMain activity = openSettings();
        View language = row(activity, R.string.lingua);
        assertEquals("English", summary(language));

        language.performClick();
        // Choosing a language stores its code and recreates the activity, so ActivityMain.instance
        // becomes a different object.
        choose("Italiano");
        assertEquals("it", prefs().getString("language", null));
        ActivityMain italian = ActivityMain.instance;
        assertNotSame(activity, italian);
        // The new activity runs in the chosen locale, as its configuration, action-bar title and
        // drawer titles show.
        assertEquals("it", italian.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Italiano", summary(row(italian, R.string.lingua)));
        assertEquals("Impostazioni", italian.getSupportActionBar().getTitle().toString());
        assertEquals("Strumenti", italian.navigationView.getMenu().findItem(R.id.nav_strumenti).getTitle().toString());

        View theme = row(italian, R.string.tema);
        // The summary is already in Italian, because this row belongs to the recreated activity.
        assertEquals("Chiaro", summary(theme));
        theme.performClick();
        choose("Scuro");
        // The theme choice is stored as "dark" and recreates the activity once more.
        assertEquals("dark", prefs().getString("tema", null));
        ActivityMain dark = ActivityMain.instance;
        assertNotSame(italian, dark);
        TypedValue colour = new TypedValue();
        dark.getTheme().resolveAttribute(R.attr.colorChangelogList, colour, true);
        // Resolving a theme attribute to its dark colour shows that the new theme is in use, not
        // just stored.
        assertEquals(ContextCompat.getColor(dark, R.color.changelog_list_dark), colour.data);
    }

    @Test
    public void recentDaysDialogSavesOnlyAPositiveNumber() {
        ActivityMain activity = openSettings();
        row(activity, R.string.tool_recenti).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText days = dialog.findViewById(R.id.edittext_giorni);
        // 7 is the value the field shows before anything is saved.
        assertEquals("7", days.getText().toString());
        days.setText("14");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(14, prefs().getInt("giorni_recenti", 0));

        row(activity, R.string.tool_recenti).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        days = dialog.findViewById(R.id.edittext_giorni);
        // Zero is not saved; the earlier 14 stays.
        days.setText("0");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(14, prefs().getInt("giorni_recenti", 0));
    }

    @Test
    public void consentRowShowsInTheFreeEditionInTheEeaAndOpensTheForm() {
        ActivityMain activity = openSettings();
        // The row is hidden when the consent geography is left at its default.
        assertEquals(View.GONE, row(activity, R.string.consenso_annunci_personalizzati).getVisibility());

        // Marking the geography as the EEA makes the row show on the next opening of the settings.
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        activity = openSettings();
        View consent = row(activity, R.string.consenso_annunci_personalizzati);
        assertEquals(View.VISIBLE, consent.getVisibility());
        consent.performClick();
        idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        // The toast text is read from the toast's own view, and here it reports that the consent
        // form is not available.
        assertEquals("Consent form not available", toast.getText().toString());

        ((MyApplication) app).appEdition.edition = 3902;
        activity = openSettings();
        assertEquals(View.GONE, row(activity, R.string.consenso_annunci_personalizzati).getVisibility());
    }

    @Test
    public void resetAppAsksThenDeletesTheDataAndRestarts() throws IOException {
        ActivityMain activity = openSettings();
        // commit writes at once, so the reset has stored data to clear.
        prefs().edit().putBoolean("mostra_nascosti", true).commit();
        File saved = new File(activity.getFilesDir(), "data.txt");
        Files.write(saved.toPath(), new byte[]{1});

        row(activity, R.string.reset_app_titolo).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reset asks for confirmation first.
        assertEquals(activity.getString(R.string.reset_app_messaggio), dialogMessage());
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        // After confirming, the preference and the file under filesDir are both gone.
        assertFalse(prefs().contains("mostra_nascosti"));
        assertFalse(saved.exists());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
        // The splash screen is started with FLAG_ACTIVITY_CLEAR_TASK, and the shadow records that
        // the app's own process was killed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void clearThumbnailCacheEmptiesTheDiskCacheAndSaysSo() throws IOException {
        // Glide is one per process: an earlier test's one would keep that test's cache folder.
        Glide.tearDown();
        ActivityMain activity = openSettings();
        // A file placed in Glide's photo cache folder stands for a cached thumbnail.
        File thumbnail = new File(Glide.getPhotoCacheDir(activity), "thumbnail.0");
        Files.write(thumbnail.toPath(), new byte[]{1});

        row(activity, R.string.svuota_cache).performClick();
        // The cache is cleared off the main thread, so the test polls until a toast appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(thumbnail.exists());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals(activity.getString(R.string.cache_cancellata), toast.getText().toString());
    }

    @Test
    public void rescanHandsTheChosenStorageToTheScannerAndListsItsPlaylists() throws IOException {
        File song = new File(storage, "Music/a.mp3");
        File playlist = new File(storage, "Music/mix.m3u");
        assertTrue(song.getParentFile().mkdirs());
        Files.write(song.toPath(), new byte[]{1});
        Files.write(playlist.toPath(), "a.mp3\n".getBytes());
        ActivityMain activity = openSettings();

        // a box a storage, the first checked
        row(activity, R.string.rescan_media_library).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout boxes = dialog.findViewById(R.id.layout_storages);
        // One checkbox for each storage. Only one storage is set up here, and its box starts
        // checked.
        assertEquals(1, boxes.getChildCount());
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(app).getNextStartedService();
        // The scan service is started with the chosen storage paths under lista_storages.
        assertEquals(Arrays.asList(storage.getAbsolutePath()), started.getStringArrayListExtra("lista_storages"));

        ScanMediaLibraryService service = Robolectric.buildService(ScanMediaLibraryService.class, started)
                .create().startCommand(0, 1).get();
        // Polls until both the song and the playlist have been passed to the media scanner.
        waitUntil(() -> ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(song.getPath(), playlist.getPath())));
        // scanning is a static flag, so the settings row can see a scan that is still running.
        assertTrue(ScanMediaLibraryService.scanning);
        // no second scan while this one runs
        row(activity, R.string.rescan_media_library).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The second request starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        // the scanner reports each file (the host's part), and the scan ends
        for (String path : ShadowMediaScannerConnection.getSavedPaths())
            new ScanCompletionListener(service.helper).onScanCompleted(path, null);
        waitUntil(() -> !ScanMediaLibraryService.scanning);

        // the playlist is among the audio albums
        prefs().edit().putInt("disposizione_files_audio", 1).commit();
        // Going back to the main fragment, whose audio entry leads to the albums.
        activity.getSupportFragmentManager().popBackStack();
        idle();
        FragmentMain.instance.getView().findViewById(R.id.layout_audio).performClick();
        idle();
        FragmentAlbums albums = (FragmentAlbums) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        // The albums load off the main thread; the result layout becomes visible once they are in.
        waitUntil(() -> albums.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, albums.adapter.items.size());
        // The playlist is listed under its file name without the .m3u extension.
        assertEquals("mix", albums.adapter.items.get(0).getName());
    }

    @Test
    public void settingsAreBackedUpToAChosenFileAndRestoredFromIt() throws IOException {
        // Denied first, so the backup row has to ask for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMain activity = openSettings();
        prefs().edit().putBoolean("mostra_nascosti", true).commit();
        // An entry in the file-associations preferences, so their file exists and is expected
        // inside the backup.
        new FileAssociations(app).preferences.edit().putString("md", "notes").commit();

        // without the storage permission the row asks for it; granted, the chooser opens
        row(activity, R.string.effettua_backup_impostazioni).performClick();
        // The row asks for the permission with request code 56.
        assertEquals(56, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling the callback directly, with the same request code the
        // row used.
        activity.onRequestPermissionsResult(56, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser loads its folder first; pressing OK before the progress bar hides could act
        // on an empty list.
        waitUntil(() -> chooser.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // OK writes backup_impostazioni.zip into the storage root.
        press(chooser, DialogInterface.BUTTON_POSITIVE);
        File backup = new File(storage, "backup_impostazioni.zip");
        assertTrue(backup.isFile());
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(backup)) {
            // The zip keeps the shared_prefs folder layout, including the file-associations
            // preferences.
            assertTrue(zip.getEntry("shared_prefs/files_associations.xml") != null);
        }

        prefs().edit().putBoolean("mostra_nascosti", false).commit();
        File prefsFile = new File(activity.getFilesDir().getParent(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        // The default preferences file is <package>_preferences.xml under the app data folder, the
        // parent of filesDir. The value was committed as false, so the file on disk no longer
        // holds true.
        assertFalse(new String(Files.readAllBytes(prefsFile.toPath())).contains("\"mostra_nascosti\" value=\"true\""));

        row(activity, R.string.ripristina_backup_impostazioni).performClick();
        AlertDialog restoreChooser = (AlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> restoreChooser.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListView files = restoreChooser.findViewById(R.id.list_view);
        int position = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Finds the backup by its name; if it is missing, position stays -1 and the getView
            // call below fails.
            if (((File) files.getAdapter().getItem(i)).getName().equals(backup.getName())) position = i;
        }
        files.performItemClick(files.getAdapter().getView(position, null, files), position, position);
        press(restoreChooser, DialogInterface.BUTTON_POSITIVE);

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The restore confirmation names the package the backup belongs to.
        assertTrue(dialogMessage().contains("Package:  " + app.getPackageName()));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // After confirming, the preferences file on disk holds the backed-up true again.
        assertTrue(new String(Files.readAllBytes(prefsFile.toPath())).contains("\"mostra_nascosti\" value=\"true\""));
        assertEquals(activity.getString(R.string.ripristino_effettuato_con_successo), dialogMessage());
        // Closing the success dialog ends with a kill of the app's own process.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The main screen, started as the splash starts it, showing the settings from its drawer. */
    static ActivityMain openSettings() {
        // setup takes the activity through create, start, resume and visible; idle then runs
        // anything it posted.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Runs the drawer's settings item as if tapped; it returns true when the item is handled.
        assertTrue(activity.navigationView.getMenu().performIdentifierAction(R.id.nav_impostazioni, 0));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point) instanceof FragmentImpostazioni);
        assertEquals(activity.getString(R.string.impostazioni), activity.getSupportActionBar().getTitle().toString());
        return activity;
    }

    /** The settings row whose title is the string. */
    static View row(ActivityMain activity, int title) {
        // Searches the fragment currently in anchor_point, so it must already be the settings.
        View settings = activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point).getView();
        TextView titleView = find(settings, activity.getString(title));
        if (titleView == null) fail("no row " + activity.getString(title));
        View row = titleView;
        // Climbs from the title text up to the first preference row that holds it, so clicks and
        // checks act on the whole row.
        while (!(row instanceof app.view.PreferenceView || row instanceof app.view.ActionPreferenceView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView find(View view, String text) {
        // Only title views match, so a summary with the same text is skipped. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.getId() == R.id.titleTextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean isChecked(View row) {
        // Only switch-style PreferenceView rows can be read this way; any other row fails the
        // cast.
        return ((app.view.PreferenceView) row).isChecked();
    }

    private static String summary(View row) {
        return ((TextView) row.findViewById(R.id.summaryTextView)).getText().toString();
    }

    /** Taps the entry in the list the row opened. */
    private static void choose(String entry) {
        // Entries are matched by their toString text in the list the latest dialog shows. The
        // looper is run after the click so that any recreation finishes before the caller reads
        // state.
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView listView = list.getListView();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (listView.getAdapter().getItem(i).toString().equals(entry)) {
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
                idle();
                return;
            }
        }
        fail(entry + " not listed");
    }

    static String dialogMessage() {
        // The standard message view of the most recent dialog; it is used for both AlertDialog
        // messages and confirmations.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static void press(AlertDialog dialog, int button) {
        // The looper runs after the click, so the work the button posts is done before the caller
        // checks.
        dialog.getButton(button).performClick();
        idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, including callbacks posted by background work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Ten seconds in all. The condition is checked before the time limit, so a condition that
        // is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs the looper first, so results posted to the main thread can make the
            // condition true.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // A short sleep between passes gives background threads time to work; an interrupt
                // is rethrown unchecked.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
