/*
 * Robolectric tests that drive ActivityMain through the local explorer and check what the user
 * gets: opening a file through the app chooser and a remembered default, open-as, sharing,
 * favourites, the properties dialog with its hidden box and Unix permissions, and the settings
 * screen that lists file associations. setUp registers two MIME types, installs a notes app that
 * views plain text, and writes a few files into a temporary storage folder. Each test builds an
 * activity, reaches the explorer, selects rows and taps options-menu items through the helpers,
 * then reads dialogs, toasts and started intents from the Robolectric shadows. The activity field
 * must hold the activity currently on screen, because tapMenu and every shadowOf(activity) call go
 * through it.
 */
package it.Bratatix.egalfilemanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.idle;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.waitUntil;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.manager.views.StorageItemView;
import app.filemanager.views.FilePropertiesView;

import core.base.app.data.FileAssociations;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;
import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.view.ViewFavorite;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Open with, open as, share, favourites, properties (hidden box, chmod) from the local explorer,
 * and the file associations in the settings; the other apps are installed on the device here.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpenAndPropertiesTest {
    /**
     * The only outside app that can view text/plain here; tests compare the component of started
     * intents against it.
     */
    private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Viewer");

    /**
     * Gives each test fresh storage and system folders, which are deleted afterwards, so no test
     * sees files left by another.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private Application app;
    private File storage;
    /**
     * Replaced each time a test builds a new ActivityMain, so menu taps and started-intent checks
     * always act on the latest one.
     */
    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        // Robolectric's MimeTypeMap starts with no mappings, so without these two lines neither
        // extension would resolve to a type for the opener to match.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");

        // a notes app that views plain text
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The package label "Notes" is the name the chooser row is expected to show.
        PackageInfo notes = new PackageInfo();
        notes.packageName = NOTES.getPackageName();
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        pm.installPackage(notes);
        pm.addActivityIfNotPresent(NOTES);
        // The filter matches only VIEW intents for text/plain with the default category, so
        // photo.jpg finds no handler in this app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(NOTES, filter);

        // Sizes are picked for the properties checks: the two mp3 files give Music 5 + 7 = 12 B,
        // and notes plus photo give 300 + 2000 = 2300 B. write also creates the Music folder.
        write(new File(storage, "notes.txt"), 300);
        write(new File(storage, "photo.jpg"), 2000);
        write(new File(storage, "Music/song.mp3"), 5);
        write(new File(storage, "Music/live.mp3"), 7);
    }

    /**
     * With the app's own editor removed, Notes is the single handler for txt, so the chooser has
     * one row. Ticking the remember box before the tap stores Notes as the default for txt.
     */
    @Test
    public void aTappedFileOpensInTheChosenAppWhichIsRememberedForItsExtension() {
        // the app's own text editor put aside
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, ActivityEditorTesti.class));
        FragmentFilesExplorer explorer = openFromHomeRow();
        // Reaches the row only after row() has scrolled it into view and bound its holder.
        row(explorer, "notes.txt").performClick();
        AlertDialog chooser = latestDialog();
        ListView apps = chooser.findViewById(R.id.listview);
        // One row is expected because the app's own editor was removed from the package manager
        // just above.
        assertEquals(1, apps.getAdapter().getCount());
        ((CheckBox) chooser.findViewById(R.id.checkbox_ricorda)).setChecked(true);
        View notes = apps.getAdapter().getView(0, null, apps);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.textview_nome_app)).getText().toString());
        notes.performClick();
        // Picking an app closes the chooser in the same click.
        assertFalse(chooser.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertEquals(NOTES, opened.getComponent());
        // The data URI goes through the app's FileProvider. uriFile maps it back to the real file.
        assertEquals(new File(storage, "notes.txt"), uriFile(opened.getData()));
        // Without the read grant, the receiving app could not open the provider URI.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the next tap opens it there at once
        ShadowDialog.reset();
        // ShadowDialog was reset just before this tap, so the null check that follows proves that
        // no chooser opened this time.
        row(explorer, "notes.txt").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(NOTES, shadowOf(activity).getNextStartedActivity().getComponent());
        // and so does a shortcut to the file
        activity = Robolectric.buildActivity(ActivityMain.class, new Intent(app, ActivityMain.class).setAction("file_explorer")
                .putExtra("directory_to_show", new File(storage, "notes.txt").getAbsolutePath())).setup().get();
        // Lets the new activity handle its shortcut intent, which names a file rather than a
        // folder, so the remembered app opens at once.
        idle();
        assertEquals(NOTES, shadowOf(activity).getNextStartedActivity().getComponent());

        // a type no app opens (the app's own image viewer put aside)
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, ActivityImageViewer.class));
        // Taps a row in the first activity's explorer, which is still attached. With the image
        // viewer removed, nothing handles image/jpeg, so a toast replaces the chooser.
        row(explorer, "photo.jpg").performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.nessuna_app), toastText());
    }

    /**
     * Open-as ignores the file's real type. The chosen type is used for this single launch and is
     * not stored as an association.
     */
    @Test
    public void openAsOpensAFileAsTheChosenType() {
        FragmentFilesExplorer explorer = openFromHomeRow();
        select(explorer, "photo.jpg");
        tapMenu(R.id.apri_come);
        AlertDialog types = latestDialog();
        // The type dialog has no list id to look up, so the container is reached as the parent of
        // the "Text" entry. It is expected to hold five choices.
        ViewGroup list = (ViewGroup) find(types.getWindow().getDecorView(), "Text").getParent();
        assertEquals(5, list.getChildCount());
        find(list, "Text").performClick();
        assertFalse(types.isShowing());

        // Choosing a type opens a second dialog, the app chooser for that type. Its first row is
        // tapped.
        ListView apps = latestDialog().findViewById(R.id.listview);
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/*", opened.getType());
        assertEquals(new File(storage, "photo.jpg"), uriFile(opened.getData()));
        // not remembered
        assertNull(new FileAssociations(app).getDefaultApp("jpg"));
    }

    /**
     * Two selected files are shared in one multiple-send intent, wrapped in a system chooser.
     */
    @Test
    public void theSelectionIsShared() {
        FragmentFilesExplorer explorer = openFromHomeRow();
        // The long press on the first row starts selection mode. The tap on the second row adds
        // it.
        select(explorer, "notes.txt");
        select(explorer, "photo.jpg");
        tapMenu(R.id.condividi);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<File> shared = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM))
            shared.add(uriFile(uri));
        // Compared as sets because the order of the streams in the intent is not checked.
        assertEquals(new HashSet<>(Arrays.asList(new File(storage, "notes.txt"), new File(storage, "photo.jpg"))),
                new HashSet<>(shared));
        // Sharing is expected to leave selection mode.
        assertFalse(explorer.adapter.selectionMode);
    }

    /**
     * Eleven new folders plus Music, notes.txt and photo.jpg give fourteen entries, so select-all
     * goes over the limit of ten and nothing is stored. A smaller mix of one folder and one file
     * is then added.
     */
    @Test
    public void selectedFoldersBecomeFavouritesOnTheHomeScreenTenAtATime() {
        for (int i = 0; i < 11; i++)
            assertTrue(new File(storage, "Dir" + i).mkdir());
        FragmentFilesExplorer explorer = openFromHomeRow();
        select(explorer, "Dir0");
        tapMenu(R.id.seleziona_tutto);
        tapMenu(R.id.aggiungi_a_preferiti);
        assertEquals(app.getString(R.string.troppi_elementi_da_gestire), toastText());
        // The favourites set is never written when the limit is hit, not even partly.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("favorites", null));

        // select() checks selectionMode first, so it works whether or not the rejected attempt
        // ended the selection.
        select(explorer, "Music");
        select(explorer, "notes.txt");
        tapMenu(R.id.aggiungi_a_preferiti);
        assertEquals(app.getString(R.string.preferito_aggiunto), toastText());
        // Back returns to the home fragment, whose favourites row is then read through its static
        // instance.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < FragmentMain.instance.favoritesLayout.getChildCount(); i++)
            shown.add(((ViewFavorite) FragmentMain.instance.favoritesLayout.getChildAt(i)).nameView.getText().toString());
        assertTrue(shown.toString(), shown.contains("Music"));
        // Only folders become favourites, so the selected file is left out.
        assertFalse(shown.contains("notes.txt"));
    }

    /**
     * Properties for a folder, then for two files, then the hidden box. The box renames the file
     * to add or drop a leading dot, and a rename onto an existing name leaves both files as they
     * were.
     */
    @Test
    public void propertiesCountTheSelectionAndTheHiddenBoxHidesAndShowsAFile() throws IOException {
        FragmentFilesExplorer explorer = openFromHomeRow();
        select(explorer, "Music");
        tapMenu(R.id.proprieta);
        FilePropertiesView view = propertiesView();
        // The counts are worked out off the main thread, so the test polls until the text arrives.
        waitUntil(() -> view.countsView.getText().toString().equals("Contains: 2 files, 0 folders"));
        assertEquals("Music", view.nameView.getText().toString());
        // The path shown is the parent folder, not the folder itself.
        assertEquals("Path: " + storage.getAbsolutePath(), view.pathView.getText().toString());
        // 5 + 7 bytes of the two mp3 files.
        assertEquals("Size: 12 B", view.sizeView.getText().toString());
        // A file inside the storage shows the simple read/write boxes, not the Unix permissions
        // row.
        assertEquals(View.VISIBLE, view.permissionsLayout.getVisibility());
        assertTrue(view.readCheckBox.isChecked() && view.writeCheckBox.isChecked());
        // The dialog is closed so that the next selection starts from the explorer.
        latestDialog().dismiss();

        select(explorer, "notes.txt");
        select(explorer, "photo.jpg");
        tapMenu(R.id.proprieta);
        FilePropertiesView both = propertiesView();
        // 2300 B / 1024 is about 2.246, shown as 2.25 KB.
        waitUntil(() -> both.sizeView.getText().toString().equals("Size: 2.25 KB"));
        // The hidden box applies to one item only, so it is gone for a selection of two.
        assertEquals(View.GONE, both.hiddenCheckBox.getVisibility());
        latestDialog().dismiss();

        // hidden: a leading dot, then shown again with the hidden files
        select(explorer, "notes.txt");
        tapMenu(R.id.proprieta);
        propertiesView().hiddenCheckBox.setChecked(true);
        // The neutral button applies the change. The list reloads afterwards, so the test waits
        // for it.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForList(explorer);
        assertTrue(new File(storage, ".notes.txt").isFile());
        // Names with a leading dot stay off the list until the show-hidden setting is on.
        assertEquals(Arrays.asList("Music", "photo.jpg"), shownNames(explorer));
        // commit() writes at once, so the refresh that follows reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mostra_nascosti", true).commit();
        tapMenu(R.id.aggiorna);
        waitForList(explorer);
        select(explorer, ".notes.txt");
        tapMenu(R.id.proprieta);
        // The box starts checked because the name begins with a dot.
        assertTrue(propertiesView().hiddenCheckBox.isChecked());
        // propertiesView() searches again and finds the same dialog, which is still the latest
        // one.
        propertiesView().hiddenCheckBox.setChecked(false);
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForList(explorer);
        assertTrue(new File(storage, "notes.txt").isFile());

        // hidden onto a name that exists: both files stay, and the failure is told
        write(new File(storage, ".photo.jpg"), 1);
        // .photo.jpg now exists, so hiding photo.jpg cannot rename it.
        select(explorer, "photo.jpg");
        tapMenu(R.id.proprieta);
        propertiesView().hiddenCheckBox.setChecked(true);
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForList(explorer);
        // The sizes show that neither file replaced the other: 2000 bytes is the original photo
        // and 1 byte is the blocker.
        assertEquals(2000, new File(storage, "photo.jpg").length());
        assertEquals(1, new File(storage, ".photo.jpg").length());
        assertEquals(app.getString(R.string.impossibile_completare_operazione), FilesDeleteRenameTest.toastText());
    }

    /**
     * A folder outside the storage is opened through the shortcut intent with the root_explorer
     * setting on. Its file shows Unix permission text, and a checkbox dialog writes the new mode.
     */
    @Test
    public void aFileOutsideTheStoragesGetsItsUnixPermissionsChangedThroughTheRootShell() throws IOException {
        // a system folder: outside every storage, reached through the root explorer's shortcut
        File system = folders.newFolder("system");
        File conf = new File(system, "hosts.conf");
        write(conf, 10);
        // Needs a POSIX file system on the host running the tests.
        Files.setPosixFilePermissions(conf.toPath(), PosixFilePermissions.fromString("rw-r-----"));
        // Turns on root mode through the preference that the activity reads when it is built
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("root_explorer", true).commit();
        activity = Robolectric.buildActivity(ActivityMain.class, new Intent(app, ActivityMain.class)
                .setAction("file_explorer").putExtra("directory_to_show", system.getAbsolutePath())).setup().get();
        FragmentFilesExplorer explorer = shownExplorer();

        select(explorer, "hosts.conf");
        tapMenu(R.id.proprieta);
        FilePropertiesView view = propertiesView();
        // The permission string rw-r----- is shown as the owner, group and other triplets,
        // separated by spaces.
        waitUntil(() -> view.unixPermissionsView.getText().toString().equals("Permissions: rw- r-- ---"));
        // The simple boxes are hidden for this file, and the Unix button takes their place.
        assertEquals(View.GONE, view.permissionsLayout.getVisibility());
        view.unixPermissionsButton.performClick();
        AlertDialog boxes = latestDialog();
        // The boxes mirror rw-r-----: group read is on and group write is off.
        assertTrue(((CheckBox) boxes.findViewById(R.id.checkBox_gruppo_lettura)).isChecked());
        assertFalse(((CheckBox) boxes.findViewById(R.id.checkBox_gruppo_scrittura)).isChecked());
        ((CheckBox) boxes.findViewById(R.id.checkBox_gruppo_scrittura)).setChecked(true);
        ((CheckBox) boxes.findViewById(R.id.checkBox_altro_lettura)).setChecked(true);
        // Group write plus other read, added above, turns rw-r----- into rw-rw-r--.
        boxes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the change and the refresh of the text run before the checks.
        idle();
        assertEquals("rw-rw-r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(conf.toPath())));
        assertEquals("Permissions: rw- rw- r--", view.unixPermissionsView.getText().toString());
    }

    /**
     * Three associations are stored directly, and the settings screen is then reached from the
     * navigation menu.
     */
    @Test
    public void theSettingsListTheAssociationsAndRemoveOneOrAll() {
        FileAssociations store = new FileAssociations(app);
        android.content.pm.ActivityInfo viewer = new android.content.pm.ActivityInfo();
        viewer.packageName = NOTES.getPackageName();
        viewer.name = NOTES.getClassName();
        // The same ActivityInfo is reused. After its package changes for md, the test still
        // expects txt and log to show Notes.
        store.setDefaultApp("txt", viewer);
        store.setDefaultApp("log", viewer);
        viewer.packageName = "org.example.md";
        store.setDefaultApp("md", viewer);

        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_impostazioni, 0);
        idle();
        // The row is found by its title, then the loop climbs to the enclosing preference view,
        // which handles the click.
        View settingsRow = find(activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point).getView(),
                app.getString(R.string.associazione_files));
        while (!(settingsRow instanceof app.view.ActionPreferenceView))
            settingsRow = (View) settingsRow.getParent();
        settingsRow.performClick();
        idle();
        FragmentAssociazioneFiles screen = (FragmentAssociazioneFiles) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        ListView list = screen.listView;
        assertEquals(3, list.getAdapter().getCount());
        // Index 2 is expected to be txt, which fits the alphabetical order log, md, txt.
        View txt = list.getAdapter().getView(2, null, list);
        assertEquals("txt", ((TextView) txt.findViewById(R.id.textview_estenzione)).getText().toString());
        assertEquals("Notes", ((TextView) txt.findViewById(R.id.textview_nome_app)).getText().toString());

        // the focused row's delete icon; the association is gone also for the opener
        txt.requestFocus();
        // The delete icon shows on the row that has focus, which is why the row is focused first.
        assertEquals(View.VISIBLE, txt.findViewById(R.id.imageview_cancella).getVisibility());
        txt.findViewById(R.id.imageview_cancella).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // A fresh store reads the saved preferences, so the removal is persisted, not only dropped
        // from the list.
        assertNull(new FileAssociations(app).getDefaultApp("txt"));
        // the row after a removed one keeps its own app
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageview_cancella).performClick();
        // After txt and then log are removed, md is at index 0. No package of that name is
        // installed to give a label, so the package name is expected.
        assertEquals("org.example.md", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textview_nome_app)).getText().toString());

        // Restoring the defaults asks for confirmation first. The positive button clears every
        // association.
        tapMenu(R.id.ripristina_predefiniti);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new FileAssociations(app).preferences.getAll().isEmpty());
        // With nothing left, the empty view replaces the list.
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.GONE, screen.listView.getVisibility());
    }

    // ---- the way there ---- //

    private FragmentFilesExplorer openFromHomeRow() {
        // The activity opens on the home fragment, and idle() lets it lay out the storage rows.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        // Waits for the explorer opened by tapping the first storage row on the home screen.
        return shownExplorer();
    }

    /**
     * Returns the fragment now at the anchor point once its file list has finished loading.
     */
    private FragmentFilesExplorer shownExplorer() {
        idle();
        FragmentFilesExplorer explorer = (FragmentFilesExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitForList(explorer);
        return explorer;
    }

    /** A long press starts the selection, a tap adds to it. */
    private void select(FragmentFilesExplorer explorer, String name) {
        // Selection mode turns a tap into add-to-selection, while a long press starts it.
        if (explorer.adapter.selectionMode)
            row(explorer, name).performClick();
        else
            row(explorer, name).performLongClick();
        idleMenu();
    }

    /**
     * Idles before the tap so the menu matches the current state, and after it so the menu is
     * rebuilt. The assert fails if no item with that id handled the action.
     */
    private void tapMenu(int id) {
        idleMenu();
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        idleMenu();
    }

    // ---- what the screen shows ---- //

    private static List<String> shownNames(FragmentFilesExplorer explorer) {
        // Names in the order the adapter shows them.
        List<String> names = new ArrayList<>();
        for (File f : explorer.adapter.displayedFiles)
            names.add(f.getName());
        return names;
    }

    /**
     * Fails when the name is not listed. Scrolling first is needed because a holder exists only
     * for a row that has been bound.
     */
    private static View row(FragmentFilesExplorer explorer, String name) {
        int position = shownNames(explorer).indexOf(name);
        assertTrue(name, position >= 0);
        explorer.recyclerView.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = explorer.recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull(name, holder);
        return holder.itemView;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly. Returns
     * null if none matches. Other tests in this package use it too.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Also asserts that the dialog is still showing, so a check never reads a dialog that has
     * already closed.
     */
    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The dialog may open after loading work, so this waits for it to show. The properties view is
     * then found anywhere inside its window.
     */
    static FilePropertiesView propertiesView() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (FilePropertiesView) findView(latestDialog().getWindow().getDecorView());
    }

    /**
     * Same depth-first walk as find, but matched on the view's type.
     */
    private static View findView(View view) {
        if (view instanceof FilePropertiesView)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * The app's toasts use their own layout, so the text is read from the textView inside the
     * toast's view.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /** The file a FileProvider URI of the app stands for. */
    private File uriFile(Uri uri) {
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // For example, the path /external/Music/song.mp3 gives root "external", and
        // path.substring(8 + 2) gives Music/song.mp3 under storage. Any other root resolves
        // against "/".
        String path = uri.getPath();
        String root = path.substring(1, path.indexOf('/', 1));
        return new File(root.equals("external") ? storage : new File("/"), path.substring(root.length() + 2));
    }

    // ---- files and waiting ---- //

    private static void write(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        // Writes size zero bytes. Only the length is checked.
        Files.write(f.toPath(), new byte[size]);
    }

    /**
     * The explorer hides its progress layout when loading ends, so this is the signal that the
     * list can be read.
     */
    private static void waitForList(FragmentFilesExplorer explorer) {
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
    }

    /** ActivityMain rebuilds the options menu 100 ms after it is asked to. */
    private static void idleMenu() {
        // 150 ms covers the 100 ms delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }
}
