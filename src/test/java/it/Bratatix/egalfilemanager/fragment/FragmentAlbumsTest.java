/*
 * Checks the album lists opened from the home screen's images and audio rows, built from rows put
 * straight into the MediaStore tables with paths under the storage root. insert builds the
 * activity through activity() on first use, so the activity exists before any row and open can use
 * the field afterwards. open clicks a home row and waits until the album fragment shows its
 * result. The images test checks names, path, count, sorting and filtering; the audio test
 * switches grouping from folder to album and checks the stored preference.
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
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.media.query.CategoryItem;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The album lists the home screen's media rows open, from the MediaStore's rows: images by folder,
 * sorted and filtered; audio by folder or by album, with the playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentAlbumsTest {
    /**
     * Storage root as a path string; insert puts it in front of every row's path.
     */
    private String storage;
    /**
     * Null until activity() builds it on the first insert.
     */
    private ActivityMain activity;

    @Before
    public void setUp() {
        String appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        // The app's external files directory lies under the root at /Android/data/<package>/...,
        // so cutting before that marker leaves the root; for example R/Android/data/p/files gives
        // R. Without the marker, indexOf returns -1 and substring throws.
        storage = appFiles.substring(0, appFiles.indexOf("/Android/data/"));
        FragmentFilesExplorerTest.useStorage(new File(storage));
    }

    @Test
    public void imagesRowListsTheFoldersSortedAndFiltered() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        insert(images, "/DCIM/Camera/a.jpg", null, 0);
        insert(images, "/DCIM/Camera/b.jpg", null, 0);
        for (String name : new String[]{"x", "y", "z"})
            insert(images, "/Pictures/Screens/" + name + ".png", null, 0);

        FragmentAlbums albums = open(R.id.layout_immagini);
        assertEquals("Images", activity.getSupportActionBar().getTitle().toString());
        assertFalse(menu().findItem(R.id.disposizione).isVisible());
        // Folder names in the default order; Camera holds two rows and Screens three.
        assertEquals(Arrays.asList("Camera", "Screens"), names(albums));
        View camera = row(albums, 0);
        assertEquals(storage + "/DCIM/Camera", text(camera, R.id.pathTextView));
        // The number of rows in the folder.
        assertEquals("2 items", text(camera, R.id.infoTextView));

        // the biggest album first
        assertTrue(menu().performIdentifierAction(R.id.ordina, 0));
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.radio_ordina_dimesione).performClick();
        sort.findViewById(R.id.radio_ordina_decrescente).performClick();
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Screens, with three images to Camera's two, now comes first.
        assertEquals(Arrays.asList("Screens", "Camera"), names(albums));

        SearchView search = (SearchView) menu().findItem(R.id.filtro).getActionView();
        // The search button expands the view; the query is not submitted, and the lowercase name
        // still matches the uppercase query.
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("CAM", false);
        assertEquals(Arrays.asList("Camera"), names(albums));
    }

    @Test
    public void audioIsGroupedByFolderOrByAlbumWithThePlaylists() {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        insert(audio, "/Music/Rock/a.mp3", "Live", 7);
        insert(audio, "/Music/Rock/b.mp3", "Studio", 8);
        insert(audio, "/Music/Pop/c.mp3", "Live", 7);
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.MediaColumns.DATA, storage + "/Music/mix.m3u");
        playlist.put("name", "Mix");
        activity().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);

        FragmentAlbums albums = open(R.id.layout_audio);
        // Folder grouping: only the playlist lies directly in /Music, while Pop and Rock hold the
        // tracks.
        assertEquals(Arrays.asList("Music", "Pop", "Rock"), names(albums));

        assertTrue(menu().performIdentifierAction(R.id.disposizione, 0));
        AlertDialog grouping = (AlertDialog) ShadowDialog.getLatestDialog();
        grouping.findViewById(R.id.radio_per_album).performClick();
        grouping.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(albums);
        // The choice is stored as 1 under this key.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("disposizione_files_audio", 0));
        // Album grouping: a.mp3 and c.mp3 share Live, b.mp3 is Studio, and the playlist shows as
        // Mix.
        assertEquals(Arrays.asList("Live", "Mix", "Studio"), names(albums));
        // Live, the first row, counts its two tracks.
        assertEquals("2 items", text(row(albums, 0), R.id.infoTextView));
    }

    private ActivityMain activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
            // Runs what the activity posted during setup.
            idle();
        }
        return activity;
    }

    private FragmentAlbums open(int homeRow) {
        // Reads the activity field directly, so a row must have been inserted first.
        FragmentMain.instance.getView().findViewById(homeRow).performClick();
        idle();
        FragmentAlbums albums = (FragmentAlbums) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitForList(albums);
        return albums;
    }

    /** A row of the MediaStore for a file under the storage; album and its id for audio. */
    private void insert(Uri table, String path, String album, long albumId) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, storage + path);
        if (album != null) {
            row.put("album", album);
            row.put("album_id", albumId);
        }
        activity().getContentResolver().insert(table, row);
    }

    private Menu menu() {
        idle();
        return shadowOf(activity).getOptionsMenu();
    }

    private static List<String> names(FragmentAlbums albums) {
        List<String> names = new ArrayList<>();
        for (CategoryItem item : albums.adapter.items)
            names.add(item.getName());
        return names;
    }

    private static View row(FragmentAlbums albums, int position) {
        RecyclerView list = albums.recyclerView;
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForList(FragmentAlbums albums) {
        // Polls for up to ten seconds: it idles the main looper, returns once the result layout is
        // visible, and otherwise sleeps 10 ms so other threads can work.
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            if (albums.resultLayout.getVisibility() == View.VISIBLE)
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        fail("the albums never came");
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper; unlike idleMenu, it does not advance
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
