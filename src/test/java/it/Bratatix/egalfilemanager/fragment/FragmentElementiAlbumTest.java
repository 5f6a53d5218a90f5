/*
 * Tests the album screen of the media library end to end under Robolectric. setUp points external
 * storage at a temporary folder, writes two PNG images under Camera with their MediaStore rows,
 * and makes an empty Backup folder. Each test reaches the album through open(), which builds a
 * fresh ActivityMain and walks from home to the albums and then to the first album. Rows are
 * picked by file name through select() and row(), menu actions go through tapMenu(), and dialogs
 * through dialog(). The file services the app starts are taken off the shadow application's queue
 * and run on the test thread by runService(), and every wait polls the main looper through
 * FragmentFilesExplorerTest.waitUntil.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FileOpenAndPropertiesTest.find;
import static it.Bratatix.egalfilemanager.fragment.FileOpenAndPropertiesTest.propertiesView;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitForScan;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.device.FileUtils;
import app.filelist.GridFilesAdapter;
import app.filemanager.dialog.FileList;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.activity.ActivityMusicPlayer;
import it.Bratatix.egalfilemanager.filemanager.thread.CopiaService;
import it.Bratatix.egalfilemanager.filemanager.thread.EliminaService;
import it.Bratatix.egalfilemanager.filemanager.thread.RinominaService;
import it.Bratatix.egalfilemanager.widget.Widget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * An album's files (home -> Images or Audio -> the album), from MediaStore rows inserted here for
 * files made here, and the actions on them; the services the app starts are run as the system
 * would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentElementiAlbumTest {
    /**
     * A fresh directory for each test, removed afterwards, so files and folders made by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the device storage for this test; file() resolves every relative path against it.
     */
    private File storage;
    /**
     * Both are set by open(), which must run before any helper that reads the menu, the rows or
     * the adapter; a second open() replaces both with a new activity and album.
     */
    private ActivityMain activity;
    private FragmentElementiAlbum album;

    @Before
    public void setUp() throws IOException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        // Must come before image(): it points external storage at the folder, registers the
        // MediaProvider that the rows go into, and grants the storage permissions.
        FragmentFilesExplorerTest.useStorage(storage);
        // Robolectric's MimeTypeMap knows no extension until one is added, so these two lines give
        // the png and mp3 files made here their types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        // The numbers matter. a.png is 4 x 2 pixels, which the media info reports as its
        // resolution, and the modification times (a at 300 s, b at 100 s) decide the date order.
        image("Camera/a.png", 4, 2, 300);
        image("Camera/b.png", 2, 2, 100);
        // Destination of the copy and move test; it gets no MediaStore row.
        assertTrue(new File(storage, "Backup").mkdir());
    }

    @Test
    public void anAlbumListsItsFilesRefreshedSortedShownAsAGridAndFiltered() throws IOException {
        open(R.id.layout_immagini);
        // The album is titled with its folder's name, and its files start in name order.
        assertEquals("Camera", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("a.png", "b.png"), shownNames());

        // c.png gets its file and row after the album has loaded, so it shows only after the
        // menu's refresh reloads; d.png then does the same through the swipe refresh.
        image("Camera/c.png", 2, 2, 200);
        tapMenu(R.id.aggiorna);
        waitUntil(() -> shownNames().size() == 3);
        image("Camera/d.png", 2, 2, 400);
        album.onRefresh();
        waitUntil(() -> shownNames().size() == 4);

        // the newest first
        tapMenu(R.id.ordina);
        dialog().findViewById(R.id.radio_ordina_data).performClick();
        dialog().findViewById(R.id.radio_ordina_decrescente).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // By date, newest first: d at 400 s, a at 300 s, c at 200 s, b at 100 s.
        assertEquals(Arrays.asList("d.png", "a.png", "c.png", "b.png"), shownNames());

        tapMenu(R.id.visualizzazione);
        dialog().findViewById(R.id.layout_griglia).performClick();
        idle();
        // Switching to the grid replaces the adapter, and both the album's adapter and selection
        // fields must point at the new object; the choice is stored in the preferences as 2.
        assertTrue(album.recyclerView.getAdapter() instanceof GridFilesAdapter);
        assertSame(album.recyclerView.getAdapter(), album.adapter);
        assertSame(album.adapter, album.selection);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("tipo_visualizzazione", 0));

        SearchView search = (SearchView) menu().findItem(R.id.filtro).getActionView();
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("C.P", false);
        // The upper-case query still matches c.png, so the filter ignores case; none of the other
        // three names contains a c.
        assertEquals(Arrays.asList("c.png"), shownNames());
    }

    @Test
    public void oneSelectedFileIsSharedOpenedAsShownAndPinnedAndSeveralGetTheirProperties() {
        // Lets the pin request succeed, so the home link further down yields exactly one widget
        // id.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        open(R.id.layout_immagini);

        select("a.png");
        // With one image selected, the playlist item exists in the menu but is hidden.
        assertFalse(menu().findItem(R.id.aggiungi_a_playlist).isVisible());
        tapMenu(R.id.condividi);
        // The started activity is a chooser wrapping the ACTION_SEND, whose stream Uri maps back
        // to a.png. Sharing also ends the selection, hence the fresh select() before each later
        // action.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file("Camera/a.png"), FileUtils.fileFromUri(app, send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertFalse(album.adapter.selectionMode);

        select("a.png");
        tapMenu(R.id.apri_come);
        // The open-as dialog offers five types, counted as the children of the row that holds the
        // "Text" entry.
        assertEquals(5, ((ViewGroup) find(dialog().getWindow().getDecorView(), "Text").getParent()).getChildCount());
        dialog().dismiss();

        select("a.png");
        tapMenu(R.id.media_info);
        assertEquals("Resolution", ((TextView) dialog().findViewById(R.id.textview_key)).getText().toString());
        // Read from the PNG written as 4 x 2 in setUp.
        assertEquals("4 x 2", ((TextView) dialog().findViewById(R.id.textview_value)).getText().toString());
        dialog().dismiss();

        select("a.png");
        tapMenu(R.id.aggiungi_a_preferiti);
        assertEquals("Added to favourites", toastText());
        // Favourites are kept as absolute paths in a string set in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("favorites", null)
                .contains(file("Camera/a.png").getAbsolutePath()));

        select("a.png");
        tapMenu(R.id.collegamento_home);
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Widget.class)).length);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The newest broadcast carries the pinned file's path.
        assertEquals(file("Camera/a.png").getAbsolutePath(), broadcasts.get(broadcasts.size() - 1).getStringExtra("file_path"));

        // two files: no single-file items; the properties count both after the selection ended
        select("a.png", "b.png");
        // With two files these items are absent from the menu altogether, unlike the playlist
        // item, which is present but hidden.
        assertNull(menu().findItem(R.id.apri_come));
        assertNull(menu().findItem(R.id.media_info));
        assertNull(menu().findItem(R.id.collegamento_home));
        tapMenu(R.id.proprieta);
        // The expected size is the byte sum of both PNGs; it is polled because the properties view
        // fills it in later.
        long bytes = file("Camera/a.png").length() + file("Camera/b.png").length();
        waitUntil(() -> propertiesView().sizeView.getText().toString().equals("Size: " + bytes + " B"));
    }

    @Test
    public void aDeletedFileLeavesTheAlbumAndARenamedOneShowsUnderItsNewName() throws IOException {
        open(R.id.layout_immagini);
        select("b.png");
        tapMenu(R.id.elimina);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the delete that the confirmed dialog started; the album then reloads by itself,
        // with no refresh tapped.
        runService(EliminaService.class);
        // the media library told: the album reloads
        waitUntil(() -> shownNames().equals(Arrays.asList("a.png")));
        assertFalse(file("Camera/b.png").exists());

        select("a.png");
        tapMenu(R.id.rinomina);
        // The rename dialog starts with the current name filled in.
        assertEquals("a.png", ((EditText) dialog().findViewById(R.id.editText)).getText().toString());
        ((EditText) dialog().findViewById(R.id.editText)).setText("z.png");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(RinominaService.class);
        assertTrue(file("Camera/z.png").isFile());
        // Renaming ends the selection mode.
        assertFalse(album.adapter.selectionMode);
        // the scanner (Robolectric's only records the path) would add the new name; then a refresh
        waitUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file("Camera/z.png").getAbsolutePath()));
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera/z.png");
        tapMenu(R.id.aggiorna);
        waitUntil(() -> shownNames().equals(Arrays.asList("z.png")));
    }

    @Test
    public void filesAreCopiedAndMovedToAChosenFolderWhichTheExplorerThenShows() {
        open(R.id.layout_immagini);
        select("a.png");
        tapMenu(R.id.copia_in);
        chooseFolder("Backup");
        // Copy and move are both carried out by CopiaService. After the copy, the activity shows
        // the explorer at the chosen folder, and the source file stays in place.
        runService(CopiaService.class);
        FragmentFilesExplorer explorer = (FragmentFilesExplorer) shown();
        assertEquals(file("Backup"), explorer.currentDir);
        assertTrue(file("Backup/a.png").isFile());
        assertTrue(file("Camera/a.png").isFile());

        // A new activity and album are needed, since the copy left the explorer on screen.
        open(R.id.layout_immagini);
        select("b.png");
        tapMenu(R.id.sposta_in);
        chooseFolder("Backup");
        runService(CopiaService.class);
        assertTrue(file("Backup/b.png").isFile());
        // The move removes the source file.
        assertFalse(file("Camera/b.png").exists());
        // The test ends only once both new paths have reached the scanner's record.
        waitForScan(file("Backup/a.png"), file("Backup/b.png"));
    }

    @Test
    public void theSlideshowOfAnImageAlbumOpensTheViewerWithAllItsImages() {
        open(R.id.layout_immagini);
        tapMenu(R.id.presentazione);
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), slideshow.getComponent().getClassName());

        // The viewer is built from the captured intent and starts with the slideshow running over
        // the album's images in name order.
        ActivityImageViewer viewer = Robolectric.buildActivity(ActivityImageViewer.class, slideshow).setup().get();
        idle();
        assertTrue(viewer.slideshowRunning);
        assertEquals(Arrays.asList(file("Camera/a.png"), file("Camera/b.png")), viewer.adapter.files);
    }

    @Test
    public void theSelectedAudioFilesArePlayedAndNoneIsTold() throws IOException {
        for (String name : new String[]{"Music/x.mp3", "Music/y.mp3"}) {
            // insert() creates Music first, so each 10-byte file can be written after its row.
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name);
            Files.write(file(name).toPath(), new byte[10]);
        }
        open(R.id.layout_audio);
        // The slideshow item is hidden for an audio album.
        assertFalse(menu().findItem(R.id.presentazione).isVisible());
        // y.mp3 is selected first, and the player's list keeps that selection order rather than
        // name order.
        select("y.mp3", "x.mp3");
        tapMenu(R.id.aggiungi_a_playlist);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList(file("Music/y.mp3").getAbsolutePath(), file("Music/x.mp3").getAbsolutePath()),
                ((FileList) play.getSerializableExtra("elementi_da_riprodurre")).paths);
        assertFalse(album.adapter.selectionMode);

        select("x.mp3");
        // Clearing the selection keeps selection mode on with nothing selected, so the playlist
        // action finds no audio and starts no activity.
        tapMenu(R.id.deseleziona_tutto);
        tapMenu(R.id.aggiungi_a_playlist);
        assertEquals("No audio files selected", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- the way there ---- //

    /** From the home screen's media row to its one album. */
    private void open(int homeRow) {
        // Each call starts from a new activity, so state left by an earlier screen does not carry
        // over.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        FragmentMain.instance.getView().findViewById(homeRow).performClick();
        FragmentAlbums albums = (FragmentAlbums) shown();
        // The album list fills in after a load; its result layout becomes visible only then.
        waitUntil(() -> albums.resultLayout.getVisibility() == View.VISIBLE);
        // Taps position 0, the first album in the list, whose files the test then checks.
        albums.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        album = (FragmentElementiAlbum) shown();
        // The album's own load has finished once its progress layout is gone.
        waitUntil(() -> album.progressLayout.getVisibility() == View.GONE);
    }

    /** In the storage chooser the first storage, in the folder chooser the folder, then OK. */
    private void chooseFolder(String folder) {
        ListView storages = dialog().findViewById(R.id.listview);
        // Picks position 0 in the storage list, the first storage it offers.
        storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
        // A one-element array, because the lambda cannot assign a local variable.
        Dialog[] chooser = new Dialog[1];
        waitUntil(() -> {
            // The folder chooser is the showing dialog whose list already has an adapter; when
            // several match, the last one in shown order wins.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.list_view) != null
                        && ((ListView) d.findViewById(R.id.list_view)).getAdapter() != null)
                    chooser[0] = d;
            return chooser[0] != null;
        });
        ListView list = chooser[0].findViewById(R.id.list_view);
        // Taps the entry whose File name equals the folder; performItemClick is given no view.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((File) list.getAdapter().getItem(i)).getName().equals(folder))
                list.performItemClick(null, i, i);
        TextView path = chooser[0].findViewById(R.id.text_view_path);
        // Waits until the chooser has entered that folder, so OK confirms it and not its parent.
        waitUntil(() -> path.getText().toString().endsWith("/" + folder));
        ((AlertDialog) chooser[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The dialog on top, once the storage access check's progress (PlaylistSaveTask) is gone. */
    private static AlertDialog dialog() {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            // Reset on every poll, so a dialog seen while a LoadingDialog still shows is never
            // returned; otherwise the last showing AlertDialog in shown order is taken.
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof LoadingDialog)
                    return false;
                if (d.isShowing() && d instanceof AlertDialog)
                    found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The service the app asked to start, run as the system runs it. */
    private void runService(Class<?> type) {
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService removes the request from the queue, so successive calls handle the
        // start requests in the order they were made.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // handleIntent runs the work synchronously on the test thread; any type other than these
        // two is run as CopiaService.
        if (type == EliminaService.class)
            Robolectric.buildIntentService(EliminaService.class, intent).create().handleIntent();
        else if (type == RinominaService.class)
            Robolectric.buildIntentService(RinominaService.class, intent).create().handleIntent();
        else
            Robolectric.buildIntentService(CopiaService.class, intent).create().handleIntent();
        // Runs whatever the service posted to the main thread, such as the album's reload.
        idle();
    }

    private void select(String... names) {
        // A long press enters selection mode with the first name, and each later tap adds one more
        // name in the given order.
        row(names[0]).performLongClick();
        for (int i = 1; i < names.length; i++)
            row(names[i]).performClick();
        // Waits out the delayed rebuild of the options menu so it reflects the selection.
        idleMenu();
    }

    private void tapMenu(int id) {
        // Fails unless an item with this id handled the action.
        assertTrue(menu().performIdentifierAction(id, 0));
        idleMenu();
    }

    private Menu menu() {
        // Idles first, so the menu read reflects the last change.
        idleMenu();
        return shadowOf(activity).getOptionsMenu();
    }

    private Fragment shown() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
    }

    private View row(String name) {
        // The position in displayedFiles, which follows the current sort and filter; a missing
        // name fails with the name as the message.
        int position = shownNames().indexOf(name);
        assertTrue(name, position >= 0);
        RecyclerView list = album.recyclerView;
        // A holder that is off screen is not bound; scrolling to it and idling binds it so it can
        // be found.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (File f : album.adapter.displayedFiles)
            names.add(f.getName());
        return names;
    }

    private File file(String path) {
        return new File(storage, path);
    }

    /** A black PNG of width x height, modified at the given second, with its MediaStore row. */
    private void image(String path, int width, int height, long seconds) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f));
        // The time is set in milliseconds, so 300 s becomes 300000.
        assertTrue(f.setLastModified(seconds * 1000));
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private void insert(Uri table, String path) {
        file(path).getParentFile().mkdirs();
        ContentValues row = new ContentValues();
        // The row holds only the file's absolute path.
        row.put(MediaStore.MediaColumns.DATA, file(path).getAbsolutePath());
        app.getContentResolver().insert(table, row);
    }
}
