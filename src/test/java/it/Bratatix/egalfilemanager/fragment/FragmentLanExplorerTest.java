/*
 * Robolectric tests that drive FragmentLanExplorer against an SMB share reached over loopback.
 * Each test gets a fresh remote folder that @Before seeds with three files, a dot-file and a
 * docs/sub tree, and that @After deletes. A test logs in, taps rows to step down through share and
 * folder, and works through menus and dialogs. It reads the results back through the adapter's
 * displayedFiles (names) and the path bar's children (crumbs). Listing is asynchronous, so most
 * steps end in waitUntil rather than a single idle.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static it.Bratatix.egalfilemanager.fragment.LanUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;

import app.filelist.SmbFileGridAdapter;
import app.filemanager.views.FilePropertiesView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jcifs.smb.SmbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing the SMB share from the LAN row (host, share, folders, crumbs, refresh, sort, view mode,
 * filter, multi-selection), new folder and file, properties; each test in its own folder of the
 * share.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentLanExplorerTest {
    /**
     * Remote folder for this test; its getName() ends in "/", so name() + path resolves inside it
     * and crumbs strip that slash.
     */
    private SmbFile folder;
    /**
     * Set only by logInAsUser, so every test reaches the activity through it or through
     * openTestFolder.
     */
    private ActivityMain activity;

    @Before
    public void makeFolder() throws IOException {
        // Runs before anything touches the share, because newTestFolder and remote both talk to
        // it.
        wifiOnLoopback();
        folder = newTestFolder();
        // Sizes are chosen for the checks below: by size descending the files come out a.txt (10),
        // c.log (5), b.txt (3), and a.txt plus docs/r.txt (1) make the 11 B of the properties
        // test.
        write("a.txt", 10);
        write("b.txt", 3);
        write("c.log", 5);
        // A leading dot makes it hidden; no listing below may contain it.
        write(".profile", 1);
        // The parent is made before docs/sub/ because mkdir creates one level.
        remote(name() + "docs/").mkdir();
        remote(name() + "docs/sub/").mkdir();
        write("docs/r.txt", 1);
    }

    @After
    public void removeFolder() throws IOException {
        // The folder goes with everything the test wrote in it, so the next test starts from a
        // fresh tree.
        folder.delete();
    }

    @Test
    public void sharesFoldersCrumbsAndRefresh() throws IOException {
        FragmentLanExplorer host = logInAsUser();
        // At the top, after login, the only entry is the share with a trailing slash, and the path
        // bar holds just the host.
        assertEquals(List.of(SMB.getProperty("share") + "/"), names(host));
        assertEquals(List.of("127.0.0.1"), crumbs(host));
        assertEquals("Local network", activity.getSupportActionBar().getTitle().toString());

        // Each open returns the new explorer that replaced the old one, so the calls nest: share
        // first, then the test folder.
        FragmentLanExplorer test = open(open(host, SMB.getProperty("share") + "/"), name());
        // folders first, then files, by name; hidden files left out
        assertEquals(Arrays.asList("docs/", "a.txt", "b.txt", "c.log"), names(test));
        FragmentLanExplorer docs = open(test, "docs/");
        assertEquals(Arrays.asList("sub/", "r.txt"), names(docs));
        // Crumbs are shown without slashes, hence the replace on the folder's name.
        assertEquals(Arrays.asList("127.0.0.1", SMB.getProperty("share"), name().replace("/", ""), "docs"), crumbs(docs));

        // a crumb lists its folder in the same screen
        ((View) docs.pathBar.pathLayout.getChildAt(2).findViewById(R.id.textview_nome_cartella)).performClick();
        // Child 2 is the test folder's crumb (host 0, share 1). The progress check is needed
        // because currentPath changes before the new listing has arrived.
        waitUntil(() -> folder.getPath().equals(docs.currentPath) && docs.progressLayout.getVisibility() == View.GONE);
        // The crumb relists in place: no new explorer is pushed.
        assertSame(docs, current(activity));
        assertEquals(Arrays.asList("docs/", "a.txt", "b.txt", "c.log"), names(docs));

        // Written behind the app's back, so it appears only after the refresh below.
        write("d.txt", 1);
        tapMenu(activity, R.id.aggiorna);
        waitUntil(() -> names(docs).contains("d.txt"));
        assertEquals(Arrays.asList("docs/", "a.txt", "b.txt", "c.log", "d.txt"), names(docs));
    }

    @Test
    public void sortViewModeFilterAndSelection() throws IOException {
        FragmentLanExplorer explorer = openTestFolder();
        tapMenu(activity, R.id.ordina);
        AlertDialog sort = (AlertDialog) latestDialog();
        ((RadioButton) sort.findViewById(R.id.radio_ordina_dimesione)).setChecked(true);
        ((RadioButton) sort.findViewById(R.id.radio_ordina_decrescente)).setChecked(true);
        // Size descending still leaves docs/ first, since folders are kept ahead of files.
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> names(explorer).equals(Arrays.asList("docs/", "a.txt", "c.log", "b.txt")));

        tapMenu(activity, R.id.visualizzazione);
        latestDialog().findViewById(R.id.layout_griglia).performClick();
        // the new adapter starts empty: the folder is listed again
        waitUntil(() -> explorer.adapter instanceof SmbFileGridAdapter && names(explorer).size() == 4);
        // The new adapter must also be the one attached to the list, not just stored in the field.
        assertSame(explorer.adapter, explorer.recyclerView.getAdapter());
        assertTrue(explorer.recyclerView.getLayoutManager() instanceof GridLayoutManager);

        // Called before searchHelper.searchView is read below.
        menu(activity);
        SearchView search = explorer.searchHelper.searchView;
        search.setIconified(false);
        // No wait: filtering is applied to displayedFiles at once, and the upper-case query still
        // matches a.txt and b.txt, dropping c.log and docs/.
        search.setQuery(".TXT", false);
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(explorer));
        // An empty query brings back all four entries.
        search.setQuery("", false);
        assertEquals(4, names(explorer).size());

        menu(activity);
        // A long click on a.txt starts selection mode, so the tap on docs/ next selects it rather
        // than opening it.
        row(explorer, 1).performLongClick();
        idle();
        row(explorer, 0).performClick();
        idle();
        assertSame(explorer, current(activity));
        // The title reads selected count over total: 2 of the 4 entries.
        assertEquals("2/4", activity.getSupportActionBar().getTitle().toString());
        assertTrue(menu(activity).findItem(R.id.proprieta).isVisible());
        tapMenu(activity, R.id.disattiva_selezione_multipla);
        // Leaving selection through the menu clears the adapter's mode flag.
        assertFalse(explorer.adapter.selectionMode);
    }

    @Test
    public void newFolderAndNewFile() throws IOException {
        FragmentLanExplorer explorer = openTestFolder();
        tapMenu(activity, R.id.nuova_cartella);
        // enterName types into the dialog and confirms it.
        enterName("made");
        waitUntil(() -> names(explorer).contains("made/"));
        // Checked on the server too, not only in the list.
        assertTrue(remote(name() + "made/").isDirectory());

        tapMenu(activity, R.id.nuovo_file);
        enterName("note.txt");
        waitUntil(() -> names(explorer).contains("note.txt"));
        assertTrue(remote(name() + "note.txt").isFile());

        // the same name again: the app says so and creates nothing
        tapMenu(activity, R.id.nuovo_file);
        // The error dialog is filled in asynchronously, so the wait below needs both the message
        // view and non-empty text.
        enterName("note.txt");
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(android.R.id.message) != null
                && ((TextView) latestDialog().findViewById(android.R.id.message)).getText().length() > 0);
        assertEquals("note.txt already exists", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void propertiesCountWhatIsInside() throws IOException {
        FragmentLanExplorer explorer = openTestFolder();
        // Selects docs/ (row 0) and then a.txt (row 1), so the properties cover a folder and a
        // file.
        row(explorer, 0).performLongClick();
        row(explorer, 1).performClick();
        tapMenu(activity, R.id.proprieta);
        AlertDialog dialog = (AlertDialog) latestDialog();
        // The properties view is the first child of the dialog's custom frame.
        FilePropertiesView view = (FilePropertiesView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("docs", view.nameView.getText().toString());
        assertTrue(view.pathView.getText().toString().endsWith(folder.getPath()));
        // docs/ holds sub/ and r.txt (1 byte), a.txt has 10 bytes
        waitUntil(() -> view.countsView.getText().toString().endsWith("2 files, 1 folders"));
        // Read after the counts settle; by then the size has taken in a.txt and r.txt.
        assertTrue(view.sizeView.getText().toString().endsWith("11 B"));
    }

    /**
     * Starts home, opens the LAN screen, taps the first host and logs in with the test account,
     * returning the explorer that lists the host's shares.
     */
    private FragmentLanExplorer logInAsUser() {
        activity = startHome().get();
        tapHost(openLan(activity), 0);
        logIn(USER, PASSWORD, false);
        return waitForShare(activity);
    }

    private FragmentLanExplorer openTestFolder() {
        return open(open(logInAsUser(), SMB.getProperty("share") + "/"), name());
    }

    private String name() {
        return folder.getName();
    }

    /**
     * Writes size zero bytes; try-with-resources closes the stream, so the file is complete before
     * the app lists it.
     */
    private void write(String path, int size) throws IOException {
        try (OutputStream out = remote(name() + path).getOutputStream()) {
            out.write(new byte[size]);
        }
    }

    private static void enterName(String name) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the row of a folder and waits for the explorer that lists it. */
    private FragmentLanExplorer open(FragmentLanExplorer explorer, String name) {
        // name must already be listed: indexOf gives -1 otherwise and there is no row to tap.
        row(explorer, names(explorer).indexOf(name)).performClick();
        idle();
        // Waits until the fragment has been replaced, so waitForShare cannot return the old
        // explorer.
        waitUntil(() -> current(activity) != explorer);
        return waitForShare(activity);
    }

    static View row(FragmentLanExplorer explorer, int position) {
        // Only rows laid out by the RecyclerView have view holders, so position must be on screen.
        return explorer.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(FragmentLanExplorer explorer) {
        List<String> names = new ArrayList<>();
        // displayedFiles is taken after sorting and filtering, so the list matches what is shown.
        for (SmbFile file : explorer.adapter.displayedFiles)
            names.add(file.getName());
        return names;
    }

    private static List<String> crumbs(FragmentLanExplorer explorer) {
        List<String> crumbs = new ArrayList<>();
        // One crumb per child of pathLayout, read in order from the host down.
        for (int i = 0; i < explorer.pathBar.pathLayout.getChildCount(); i++)
            crumbs.add(((TextView) explorer.pathBar.pathLayout.getChildAt(i).findViewById(R.id.textview_nome_cartella)).getText().toString());
        return crumbs;
    }
}
