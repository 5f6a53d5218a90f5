/*
 * Tests that drive the FTP explorer fragment through ActivityMain under Robolectric, against an
 * FtpTestServer that is started fresh for each test over a temporary home folder. Each test saves
 * a server entry, starts the home screen, opens the server list and connects to the first entry,
 * all through helpers statically imported from FtpUi. It then taps rows, menu items and dialogs
 * and reads the results back from the fragment's adapter, path bar, recycler view and the
 * action-bar title. Checks that come after a server load go through waitUntil instead of asserting
 * at once.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;

import app.filelist.FtpFileGridAdapter;
import app.filemanager.dialog.ClipboardContents;
import app.transfer.FileEntry;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing a server from the FTP row: the listing, folders, crumbs, refresh, sort, view mode,
 * filter, multi-selection and the clipboard dialog, against an FTP server on 127.0.0.1. Paths are
 * relative to the server's start folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentFtpExplorerTest {
    /**
     * A new folder for each test, removed afterwards; both the server's home folder and the root
     * handed to the server live in it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File home;
    private FtpTestServer server;

    @Before
    public void startServer() throws Exception {
        // The sizes written below feed the sort test. Sorting by size, descending, gives a.txt
        // (10), then c.log (5), then b.txt (3).
        home = temp.newFolder("home");
        write("a.txt", 10);
        write("b.txt", 3);
        write("c.log", 5);
        // A dot-file, which the listing checks expect to be left out.
        write(".profile", 1);
        // mkdirs creates docs and docs/sub together; it must run before report.txt is written,
        // because Files.write does not create parent folders.
        assertTrue(new File(home, "docs/sub").mkdirs());
        write("docs/report.txt", 1);
        server = new FtpTestServer(home, temp.getRoot());
    }

    @After
    public void stopServer() {
        // Stopping the server releases its port before the next test starts another one.
        server.stop();
    }

    @Test
    public void foldersOpenAndTheCrumbsAndRefreshFollow() throws IOException {
        // A single saved server whose start folder is "/", so the paths seen in the app match
        // those under home.
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        ActivityMain activity = startHome().get();
        openServers(activity);
        // Index 0 is the only saved server; the explorer it returns has already loaded the
        // listing.
        FragmentFtpExplorer root = connect(activity, 0);
        // folders first, then files, by name; hidden files left out
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt", "c.log"), names(root));
        assertEquals(Collections.singletonList("/"), crumbs(root));
        assertEquals("FTP servers", activity.getSupportActionBar().getTitle().toString());

        // Folders sort first, so row 0 is docs.
        tapRow(root, 0);
        FragmentFtpExplorer docs = waitForList(activity);
        // The path is relative to the start folder, with a leading slash.
        assertEquals("/docs", docs.path);
        assertEquals(Arrays.asList("sub", "report.txt"), names(docs));
        assertEquals(Arrays.asList("/", "docs"), crumbs(docs));

        // the root crumb lists the start folder in the same screen
        ((View) docs.pathBar.pathLayout.getChildAt(0).findViewById(R.id.textview_nome_cartella)).performClick();
        // The start folder's own path is the empty string. The polled condition also waits for the
        // progress layout to hide, so the reload is finished before names are read.
        waitUntil(() -> docs.path.equals("") && docs.progressLayout.getVisibility() == View.GONE);
        // The crumb reloads the same fragment instead of pushing a new one.
        assertSame(docs, current(activity));
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt", "c.log"), names(docs));
        assertEquals(Collections.singletonList("/"), crumbs(docs));

        // The file is added after the first listing, so it only shows up if the refresh asks the
        // server again.
        write("d.txt", 1);
        tapMenu(activity, R.id.aggiorna);
        waitUntil(() -> names(docs).contains("d.txt"));
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt", "c.log", "d.txt"), names(docs));
    }

    @Test
    public void aStartFolderIsTheRootOfThePaths() throws IOException {
        assertTrue(new File(home, "pub/inner").mkdirs());
        write("pub/x.txt", 1);
        write("pub/inner/deep.txt", 1);
        // The start folder is /pub, so "/pub" becomes the root of every path the app shows.
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/pub");
        ActivityMain activity = startHome().get();
        openServers(activity);

        FragmentFtpExplorer pub = connect(activity, 0);
        assertEquals(Arrays.asList("inner", "x.txt"), names(pub));
        assertEquals(Collections.singletonList("/pub"), crumbs(pub));
        // Entries in the start folder have an empty parent path, not "/pub".
        assertEquals("", pub.adapter.items.get(0).parentPath);

        tapRow(pub, 0);
        FragmentFtpExplorer inner = waitForList(activity);
        // The folder opened is home/pub/inner, but its path is given relative to /pub.
        assertEquals("/inner", inner.path);
        assertEquals(Collections.singletonList("deep.txt"), names(inner));
        assertEquals(Arrays.asList("/pub", "inner"), crumbs(inner));
    }

    @Test
    public void sortViewModeAndFilter() {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        ActivityMain activity = startHome().get();
        openServers(activity);
        FragmentFtpExplorer explorer = connect(activity, 0);

        tapMenu(activity, R.id.ordina);
        AlertDialog sort = (AlertDialog) latestDialog();
        ((RadioButton) sort.findViewById(R.id.radio_ordina_dimesione)).setChecked(true);
        ((RadioButton) sort.findViewById(R.id.radio_ordina_decrescente)).setChecked(true);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Folders stay ahead of files even under a descending size sort.
        waitUntil(() -> names(explorer).equals(Arrays.asList("docs", "a.txt", "c.log", "b.txt")));

        tapMenu(activity, R.id.visualizzazione);
        latestDialog().findViewById(R.id.layout_griglia).performClick();
        idle();
        assertTrue(explorer.adapter instanceof FtpFileGridAdapter);
        assertSame(explorer.adapter, explorer.recyclerView.getAdapter());
        assertTrue(explorer.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("docs", "a.txt", "c.log", "b.txt"), names(explorer));
        // Picking the grid stores 2 under tipo_visualizzazione, and the adapter, recycler view and
        // layout manager are swapped while the sort order is kept.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("tipo_visualizzazione", 0));

        // The menu is built before the search view is read from the fragment's search helper.
        menu(activity);
        SearchView search = explorer.searchHelper.searchView;
        search.setIconified(false);
        // The filter ignores case and matches a part of the name: ".TXT" keeps a.txt and b.txt and
        // drops docs and c.log. The sort order is kept.
        search.setQuery(".TXT", false);
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(explorer));
        // An empty query brings back the whole sorted list.
        search.setQuery("", false);
        assertEquals(Arrays.asList("docs", "a.txt", "c.log", "b.txt"), names(explorer));
    }

    @Test
    public void longPressSelectsAndTheMenuSelectsAllOrNone() {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        ActivityMain activity = startHome().get();
        openServers(activity);
        FragmentFtpExplorer explorer = connect(activity, 0);

        // Row 1 is a.txt. The title "1/4" counts selected entries against the four listed ones;
        // the hidden file is not counted.
        row(explorer, 1).performLongClick();
        idle();
        assertTrue(explorer.adapter.selectionMode);
        assertEquals("1/4", activity.getSupportActionBar().getTitle().toString());
        assertTrue(menu(activity).findItem(R.id.copia).isVisible());
        // in selection a tap selects instead of opening the folder
        tapRow(explorer, 0);
        idle();
        assertSame(explorer, current(activity));
        // selectedNames sorts the names, so the order in which rows were picked does not matter.
        assertEquals(Arrays.asList("a.txt", "docs"), selectedNames(explorer));
        assertEquals("2/4", activity.getSupportActionBar().getTitle().toString());

        tapMenu(activity, R.id.seleziona_tutto);
        assertEquals(4, explorer.adapter.getSelectionCount());
        assertEquals("4/4", activity.getSupportActionBar().getTitle().toString());
        tapMenu(activity, R.id.deseleziona_tutto);
        assertEquals("0/4", activity.getSupportActionBar().getTitle().toString());
        tapMenu(activity, R.id.disattiva_selezione_multipla);
        assertFalse(explorer.adapter.selectionMode);
        assertEquals("FTP servers", activity.getSupportActionBar().getTitle().toString());
        // After leaving selection the copy item is gone from the menu, not just hidden.
        assertTrue(menu(activity).findItem(R.id.copia) == null);
    }

    @Test
    public void copiedEntriesShowInTheClipboardDialogUntilEmptied() {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        ActivityMain activity = startHome().get();
        openServers(activity);
        FragmentFtpExplorer explorer = connect(activity, 0);
        // The clipboard entry stays hidden while nothing has been copied.
        assertFalse(menu(activity).findItem(R.id.mostra_clipboard).isVisible());

        // Rows 1 and 2 are a.txt and b.txt.
        row(explorer, 1).performLongClick();
        tapRow(explorer, 2);
        tapMenu(activity, R.id.copia);
        assertEquals("2 items in the clipboard", latestToastText());
        ClipboardContents clipboard = activity.clipboard;
        // The copy records a clipboard type and the connected server as its source.
        assertEquals(3, clipboard.type);
        assertSame(activity.ftpSession.server, clipboard.source);
        assertEquals(View.VISIBLE, explorer.fab.getVisibility());

        tapMenu(activity, R.id.mostra_clipboard);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView list = dialog.findViewById(R.id.listview);
        List<String> shown = new ArrayList<>();
        // getView with no view to reuse builds each row on its own, so its path text can be read
        // without laying out the ListView.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_path)).getText().toString());
        // Paths are shown relative to the start folder.
        assertEquals(Arrays.asList("/a.txt", "/b.txt"), shown);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(clipboard.isEmpty());
        assertEquals("Clipboard emptied", latestToastText());
        // The button's hiding is polled for, not asserted at once.
        waitUntil(() -> explorer.fab.getVisibility() != View.VISIBLE);
        assertFalse(menu(activity).findItem(R.id.mostra_clipboard).isVisible());
        assertFalse(menu(activity).findItem(R.id.incolla).isVisible());
    }

    /** The app's toasts are coloured: their text is in the toast's own view. */
    private static String latestToastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Writes size zero bytes, creating or overwriting the file; the parent folder must already
     * exist.
     */
    private void write(String name, int size) throws IOException {
        Files.write(new File(home, name).toPath(), new byte[size]);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * only works for rows on screen.
     */
    private static View row(FragmentFtpExplorer explorer, int position) {
        return explorer.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(FragmentFtpExplorer explorer, int position) {
        row(explorer, position).performClick();
    }

    /**
     * Reads each crumb's text in order; for "/docs" under the start folder "/" it gives ["/",
     * "docs"].
     */
    private static List<String> crumbs(FragmentFtpExplorer explorer) {
        List<String> crumbs = new ArrayList<>();
        for (int i = 0; i < explorer.pathBar.pathLayout.getChildCount(); i++)
            crumbs.add(((TextView) explorer.pathBar.pathLayout.getChildAt(i).findViewById(R.id.textview_nome_cartella)).getText().toString());
        return crumbs;
    }

    /**
     * Sorting makes the result independent of the order in which rows were selected.
     */
    private static List<String> selectedNames(FragmentFtpExplorer explorer) {
        List<String> names = new ArrayList<>();
        for (FileEntry entry : explorer.adapter.selectedItems)
            names.add(entry.getName());
        Collections.sort(names);
        return names;
    }
}
