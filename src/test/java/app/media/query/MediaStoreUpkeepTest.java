/*
 * Registers the platform MediaProvider in Robolectric and checks two helpers against it.
 * MediaStoreHelper removes the rows for deleted files and whole folders. MediaScanTask sends new
 * files to the media scanner and calls its callback once per batch. Scanning runs off the test
 * thread, so the test polls Robolectric's scanner shadow for the saved paths. It then plays the
 * scanner's part by feeding completions to a ScanCompletionListener, idling the main looper before
 * it checks the callback count.
 */
package app.media.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * What the file operations hand the MediaStore: deleted files and folders leave it, and new files
 * go to the media scanner, whose completion the caller hears once for all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreUpkeepTest {
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private Activity activity;
    private File root;

    @Before
    public void setUp() throws IOException {
        // The content resolver only answers MediaStore URIs once a provider is registered for that
        // authority.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = folders.getRoot();
    }

    @Test
    public void deletedFilesAndFoldersLeaveTheMediaStore() throws IOException {
        // Only the photo exists as a file; the other rows point at paths that are never created,
        // and the store accepts them anyway.
        File photo = file("DCIM/a.jpg");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getPath());
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, root + "/Old/b.jpg");
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, root + "/Old/c.mp3");
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, root + "/Music/d.mp3");
        // Older shares the prefix "Old" but is a different folder, so its row must survive.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, root + "/Older/e.jpg");
        // Old is made as a real folder, unlike the other row paths, before it is passed for
        // deletion.
        assertTrue(new File(root, "Old").mkdir());

        // Deletes by path across media types: the photo's own row, plus the image and audio rows
        // under Old.
        new MediaStoreHelper(activity).deleteFromMediaStore(Arrays.asList(photo, new File(root, "Old")));

        // Read back through the Files table, which spans images and audio, sorted by path.
        assertEquals(Arrays.asList(root + "/Music/d.mp3", root + "/Older/e.jpg"), paths(MediaStore.Files.getContentUri("external")));
    }

    @Test
    public void newFilesGoToTheScannerAndTheCallerHearsOnceAllAreDone() throws IOException {
        File song = file("Music/a.mp3");
        File photo = file("Music/covers/b.jpg");
        AtomicInteger finished = new AtomicInteger();
        MediaScanTask helper = new MediaScanTask(activity);

        // Given the Music folder, the scan reaches a.mp3 and covers/b.jpg beneath it; the callback
        // counts finished batches.
        helper.startScan(Arrays.asList(new File(root, "Music")), finished::incrementAndGet);
        long end = System.currentTimeMillis() + 10000;
        // The scan thread hands over its paths in its own time, so the test yields and waits up to
        // 10000 ms until both have arrived.
        while (scanned() < 2) {
            if (System.currentTimeMillis() > end) fail("nothing scanned");
            Thread.yield();
        }
        // Compared as a set, so the order of hand-over does not matter; the folder itself is not
        // among the saved paths.
        assertEquals(new java.util.HashSet<>(Arrays.asList(song.getPath(), photo.getPath())),
                ShadowMediaScannerConnection.getSavedPaths());

        // the scanner's completions, one a path (the host's part)
        new ScanCompletionListener(helper).onScanCompleted(song.getPath(), null);
        // The callback arrives through the main looper, so the looper is idled before each check;
        // after one of the two paths, nothing has been reported yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, finished.get());
        new ScanCompletionListener(helper).onScanCompleted(photo.getPath(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The completion of the batch's last path fires the callback exactly once.
        assertEquals(1, finished.get());

        // the same helper scans again: its callback comes once the new path is done
        File picture = file("Pictures/c.jpg");
        helper.startScan(Arrays.asList(picture), finished::incrementAndGet);
        end = System.currentTimeMillis() + 10000;
        // The saved-path set still holds the first two paths, so a count of three means the new
        // path has arrived.
        while (scanned() < 3) {
            if (System.currentTimeMillis() > end) fail("nothing scanned");
            Thread.yield();
        }
        new ScanCompletionListener(helper).onScanCompleted(picture.getPath(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The helper starts a fresh batch of one path, and its callback comes once that path
        // completes.
        assertEquals(2, finished.get());
    }

    /**
     * Writes a one-byte file, making any missing parent folders first.
     */
    private File file(String path) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1});
        return f;
    }

    /**
     * Inserts a row that holds only the DATA path.
     */
    private void insert(Uri table, String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        activity.getContentResolver().insert(table, row);
    }

    /**
     * Returns the _data column of every row, ordered by that column.
     */
    private List<String> paths(Uri table) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = activity.getContentResolver().query(table, new String[]{"_data"}, null, null, "_data")) {
            while (cursor.moveToNext())
                paths.add(cursor.getString(0));
        }
        return paths;
    }

    /** How many paths the scanner got so far (the scan thread may be adding one meanwhile). */
    private static int scanned() {
        try {
            return ShadowMediaScannerConnection.getSavedPaths().size();
        } catch (java.util.ConcurrentModificationException e) {
            // A failed read counts as nothing scanned yet, and the polling loop simply asks again.
            return 0;
        }
    }
}
