/*
 * Checks the four counts of the home screen against a MediaStore served by a real MediaProvider.
 * Rows are inserted first, then one ProgressTask per mode is started, each writing into its own
 * TextView. The documents task also gets a ProgressBar, which is shown while it counts and hidden
 * once its TextView is filled and made visible. Results arrive through the main looper, so the
 * test polls each view while idling that looper before reading the numbers.
 */
package e.a.c.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's four media counts as FragmentMain.loadCounts starts them (1 images, 2 videos,
 * 3 audio, 4 documents with its spinner), counted from the rows of the MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCountsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Registers the provider under the MediaStore authority, so the resolver's inserts and
        // each task's queries reach the same tables.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void countsEachKindAudioWithPlaylistsAndOnlyTheDocumentsOfTheUser() {
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/storage/emulated/0/DCIM/a.jpg", "image/jpeg", 3);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/storage/emulated/0/Movies/a.mp4", "video/mp4", 2);
        // audio counts its tracks and its playlists: 3 + 5
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/storage/emulated/0/Music/a.mp3", "audio/mpeg", 4);
        insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "/storage/emulated/0/Music/list.m3u", null, 2);
        Uri files = MediaStore.Files.getContentUri("external");
        String docs = "/storage/emulated/0/Documents/";
        insert(files, docs + "manual.pdf", "application/pdf", 1);
        insert(files, docs + "notes.txt", "text/plain", 1);
        insert(files, docs + "letter.docx", null, 1);
        insert(files, docs + "sums.xlsx", null, 1);
        insert(files, docs + "photos.zip", "application/zip", 1);
        insert(files, "/storage/emulated/0/Download/app.apk", null, 1);
        // not documents: media files, and files inside an app's private folder
        insert(files, "/storage/emulated/0/DCIM/b.jpg", "image/jpeg", 1);
        insert(files, "/storage/emulated/0/Music/b.mp3", "audio/mpeg", 1);
        insert(files, "/storage/emulated/0/Android/data/com.other/files/cache.pdf", "application/pdf", 1);

        // Modes 1 to 3 pass null, so the task's progressBar field is left null for them.
        TextView images = count(1, null);
        TextView videos = count(2, null);
        TextView audio = count(3, null);
        ProgressBar spinner = new ProgressBar(activity);
        TextView documents = count(4, spinner);
        // Checked right after start, before the looper has run: while counting, the spinner is up
        // and the documents count is hidden.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, documents.getVisibility());

        waitForText(images);
        waitForText(videos);
        waitForText(audio);
        waitForText(documents);
        // Expected totals traced from the inserts: 3 image rows and 2 video rows. The 4 tracks
        // plus 2 playlists make 6 audio. The 6 documents are the five files under Documents/ and
        // the apk in Download; the jpg, the mp3 and the pdf under Android/data are left out.
        assertEquals("3", images.getText().toString());
        assertEquals("2", videos.getText().toString());
        assertEquals("6", audio.getText().toString());
        assertEquals("6", documents.getText().toString());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, documents.getVisibility());
    }

    /**
     * Starts one counting task for a mode and returns its TextView, which stays empty until the
     * task writes its result; waitForText relies on that.
     */
    private TextView count(int mode, ProgressBar spinner) {
        TextView text = new TextView(activity);
        ProgressTask task = new ProgressTask(activity, mode, text);
        task.progressBar = spinner;
        task.start();
        return text;
    }

    /**
     * Inserts copies rows for one file. With more than one copy, each path gets the index before
     * its dots, so a.jpg with 3 copies gives a0.jpg, a1.jpg and a2.jpg, which keeps the DATA paths
     * distinct. A null mime is stored as null.
     */
    private void insert(Uri table, String path, String mime, int copies) {
        for (int i = 0; i < copies; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, copies == 1 ? path : path.replace(".", i + "."));
            row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            activity.getContentResolver().insert(table, row);
        }
    }

    /**
     * Polls every 10 ms, idling the main looper so results posted by the tasks land, and fails if
     * the text is still empty after 10 seconds.
     */
    private static void waitForText(TextView text) {
        long end = System.currentTimeMillis() + 10000;
        while (text.getText().length() == 0) {
            if (System.currentTimeMillis() > end)
                fail("the count never came");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
