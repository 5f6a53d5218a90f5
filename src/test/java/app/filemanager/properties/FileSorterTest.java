/*
 * Builds one small folder on disk whose sizes and modification dates are spaced apart, then runs
 * FileSorter over its listing with every key and direction and with the hidden-files setting on
 * and off. The key and direction are set straight on the sorter's fields. The hidden-files choice
 * comes from the default SharedPreferences through loadPreferences. The last test checks that
 * start and stop carry a chosen sort over to a sorter built later on the same preferences.
 */
package app.filemanager.properties;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.filemanager.storage.SortSettings.SortDirection;
import app.filemanager.storage.SortSettings.SortType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A folder listing sorted the way the explorer, the album and the pickers sort it: folders first,
 * then files, each by the chosen key and direction; hidden files only when "mostra_nascosti" is on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSorterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private SharedPreferences prefs;
    private List<File> listing;

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;

    @Before
    public void makeFolder() throws IOException {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        File dir = tmp.getRoot();
        // Starting ten days back puts every time between ten and seven days in the past, a day
        // apart, so no two folders and no two files share a date.
        long now = System.currentTimeMillis() - 10 * DAY;
        dir(dir, "beta", now + 2 * DAY);
        dir(dir, "Alpha", now + DAY);
        dir(dir, ".hiddenDir", now);
        // Sizes of 30, 10 and 20 bytes give the size order A.pdf, c.apk, b.txt; the dates give
        // c.apk, b.txt, A.pdf.
        file(dir, "b.txt", 30, now + 2 * DAY);
        file(dir, "A.pdf", 10, now + 3 * DAY);
        file(dir, "c.apk", 20, now + DAY);
        file(dir, ".hidden.txt", 5, now);
        // The raw listing, in whatever order the file system returns it, is the input for every
        // test.
        listing = Arrays.asList(dir.listFiles());
    }

    @Test
    public void eachKeyInBothDirectionsKeepsFoldersFirst() {
        FileSorter sorter = new FileSorter(context);
        // Fresh preferences have the hidden-files setting off, as the expected lists below show,
        // so hidden entries are left out.
        sorter.loadPreferences();

        // Folders stay ahead of files in every case and use the same key and direction as the
        // files. For extensions, c.apk, A.pdf, b.txt follows apk, pdf, txt, while the folders,
        // which have no extension, come out in name order turned by the direction.
        check(sorter, SortType.NOME, SortDirection.CRESCENTE, "Alpha", "beta", "A.pdf", "b.txt", "c.apk");
        check(sorter, SortType.NOME, SortDirection.DESCRESCENTE, "beta", "Alpha", "c.apk", "b.txt", "A.pdf");
        check(sorter, SortType.DATA, SortDirection.CRESCENTE, "Alpha", "beta", "c.apk", "b.txt", "A.pdf");
        check(sorter, SortType.DATA, SortDirection.DESCRESCENTE, "beta", "Alpha", "A.pdf", "b.txt", "c.apk");
        check(sorter, SortType.TIPO, SortDirection.CRESCENTE, "Alpha", "beta", "c.apk", "A.pdf", "b.txt");
        check(sorter, SortType.TIPO, SortDirection.DESCRESCENTE, "beta", "Alpha", "b.txt", "A.pdf", "c.apk");

        // A folder's length depends on the file system, so only the files' order is fixed here.
        sorter.sortType = SortType.DIMENSIONE;
        sorter.sortDirection = SortDirection.CRESCENTE;
        // Ascending sizes are 10, 20 and 30 bytes, giving A.pdf, c.apk, b.txt; descending reverses
        // that order, and only the set of the first two entries is checked.
        List<String> up = names(sorter.sortFiles(listing));
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "beta")), new HashSet<>(up.subList(0, 2)));
        assertEquals(Arrays.asList("A.pdf", "c.apk", "b.txt"), up.subList(2, 5));
        sorter.sortDirection = SortDirection.DESCRESCENTE;
        List<String> down = names(sorter.sortFiles(listing));
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "beta")), new HashSet<>(down.subList(0, 2)));
        assertEquals(Arrays.asList("b.txt", "c.apk", "A.pdf"), down.subList(2, 5));
    }

    @Test
    public void hiddenFilesFollowTheShowHiddenSetting() {
        // commit writes the setting at once, so the loadPreferences call just after it sees the
        // new value.
        prefs.edit().putBoolean("mostra_nascosti", true).commit();
        // Built from the preferences themselves, the second constructor besides the Context one
        // used above.
        FileSorter sorter = new FileSorter(prefs);
        sorter.loadPreferences();
        // Shown hidden entries sort by name among the rest, and their leading dot puts them ahead
        // of the letters.
        assertEquals(Arrays.asList(".hiddenDir", "Alpha", "beta", ".hidden.txt", "A.pdf", "b.txt", "c.apk"),
                names(sorter.sortFiles(listing)));

        prefs.edit().putBoolean("mostra_nascosti", false).commit();
        // The same sorter is reloaded after the change, and the hidden entries drop out.
        sorter.loadPreferences();
        assertEquals(Arrays.asList("Alpha", "beta", "A.pdf", "b.txt", "c.apk"), names(sorter.sortFiles(listing)));

        // The uploads list every file whatever the setting.
        assertEquals(7, FileSorter.sortFilesShowingHidden(listing).size());
    }

    @Test
    public void aSortChosenOnOneScreenIsUsedByTheNextSorter() {
        FileSorter screen = new FileSorter(prefs);
        // The test expects the fields set between start and stop to be saved to the preferences by
        // stop.
        screen.start();
        // what SortDialog writes on OK
        screen.sortType = SortType.DATA;
        screen.sortDirection = SortDirection.DESCRESCENTE;
        screen.stop();

        FileSorter viewer = new FileSorter(prefs);
        viewer.loadPreferences();
        // The new sorter uses that choice, with folders and files both newest first.
        assertEquals(Arrays.asList("beta", "Alpha", "A.pdf", "b.txt", "c.apk"), names(viewer.sortFiles(listing)));
    }

    /**
     * Sets the key and direction on the sorter and compares the sorted names; the message names
     * the pair that failed.
     */
    private void check(FileSorter sorter, SortType type, SortDirection direction, String... expected) {
        sorter.sortType = type;
        sorter.sortDirection = direction;
        assertEquals(type + " " + direction, Arrays.asList(expected), names(sorter.sortFiles(listing)));
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    /**
     * Makes a folder and sets its modification time, which the date order relies on.
     */
    private static void dir(File parent, String name, long modified) {
        File d = new File(parent, name);
        d.mkdir();
        d.setLastModified(modified);
    }

    /**
     * Writes size zero bytes so the file's length equals size, and sets the time only after
     * writing, since writing updates it.
     */
    private static void file(File parent, String name, int size, long modified) throws IOException {
        File f = new File(parent, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(modified);
    }
}
