/*
 * Drives the app's FTP explorer against a real FTP server on loopback to check deleting, renaming,
 * making a folder and showing properties. connectToTheServer builds the same tree before each
 * test: a.txt, docs/report.txt and docs/sub/deep.txt under home/pub. It saves one server entry
 * whose start folder is /pub, so the explorer lists the contents of pub. Each test selects rows
 * through select, taps a menu id and answers the dialog that appears. It then checks the server's
 * folder on disk and the explorer's list, waiting where the work finishes on another thread or in
 * a service.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FtpTransfersTest.runService;
import static it.Bratatix.egalfilemanager.fragment.FtpTransfersTest.write;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.views.FilePropertiesView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.ftp.thread.FtpEliminaService;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Delete, rename, new folder and properties from the FTP explorer, against a server on 127.0.0.1
 * whose start folder is "/pub".
 */
@RunWith(RobolectricTestRunner.class)
public class FtpOperationsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Local folder that the server exposes as /pub; assertions read it directly to see what the
     * client did on the server.
     */
    private File pub;
    private FtpTestServer server;
    private ActivityMain activity;
    private FragmentFtpExplorer explorer;

    @Before
    public void connectToTheServer() throws Exception {
        File home = temp.newFolder("home");
        pub = new File(home, "pub");
        write(new File(pub, "a.txt"), "aaaa");
        write(new File(pub, "docs/report.txt"), "report");
        write(new File(pub, "docs/sub/deep.txt"), "deep");
        // The temporary root receives the server's keystore, which sits outside home and so never
        // appears in a listing.
        server = new FtpTestServer(home, temp.getRoot());
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/pub");
        activity = startHome().get();
        openServers(activity);
        explorer = connect(activity, 0);
    }

    @After
    public void stopServer() {
        // Each test builds its own server, so this one is stopped to free its port and end its
        // sessions.
        server.stop();
    }

    @Test
    public void selectedEntriesAreDeletedOnceConfirmed() {
        // docs holds a subfolder as well as a file, so deleting it needs a recursive removal on
        // the server.
        select("docs", "a.txt");
        tapMenu(activity, R.id.elimina);
        AlertDialog confirm = (AlertDialog) latestDialog();
        // The count in the message comes from the two selected entries.
        assertEquals("Delete these 2 items?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation only queues FtpEliminaService; runService handles that intent on this
        // thread, so the disk checks below already see the result.
        runService(FtpEliminaService.class);

        assertFalse(new File(pub, "docs").exists());
        assertFalse(new File(pub, "a.txt").exists());
        // With both entries gone pub is empty, so the explorer shows its empty view once it
        // reloads.
        waitUntil(() -> explorer.emptyViewSwipeLayout.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void theFirstSelectedEntryIsRenamed() {
        select("a.txt");
        tapMenu(activity, R.id.rinomina);
        AlertDialog dialog = (AlertDialog) latestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        // The rename dialog starts filled with the current name of the selected entry.
        assertEquals("a.txt", name.getText().toString());
        name.setText("z.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Folders list ahead of files, so docs comes before z.txt.
        waitUntil(() -> names(explorer).equals(Arrays.asList("docs", "z.txt")));
        assertTrue(new File(pub, "z.txt").isFile());
        // A finished rename also leaves selection mode.
        assertFalse(explorer.adapter.selectionMode);
    }

    @Test
    public void aNewFolderIsMadeInTheShownFolder() {
        tapMenu(activity, R.id.nuova_cartella);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("fresh");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // fresh joins the folders ahead of a.txt, following the same folders-first order.
        waitUntil(() -> names(explorer).equals(Arrays.asList("docs", "fresh", "a.txt")));
        assertTrue(new File(pub, "fresh").isDirectory());
        assertEquals("Folder created", toastText());
    }

    @Test
    public void propertiesCountWhatAFolderHolds() {
        select("docs");
        tapMenu(activity, R.id.proprieta);
        // The properties show once the task has read the folder from the server.
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.textview_nome) != null);
        android.view.View shown = latestDialog().findViewById(R.id.textview_nome);
        // Walks up from the name text view to the enclosing FilePropertiesView; if no ancestor is
        // one, getParent ends in null and the loop throws.
        while (!(shown instanceof FilePropertiesView))
            shown = (android.view.View) shown.getParent();
        FilePropertiesView view = (FilePropertiesView) shown;
        // docs holds report.txt and sub/deep.txt, which make 2 files, plus the 1 folder sub, so
        // the counts are taken recursively.
        waitUntil(() -> view.countsView.getText().toString().equals("Contains: 2 files, 1 folders"));
        assertEquals("docs", view.nameView.getText().toString());
        // 10 B is the 6 bytes of "report" plus the 4 of "deep".
        assertEquals("Size: 10 B", view.sizeView.getText().toString());
        // Only the shape of the first rwx triplet is checked, because the server decides the
        // actual bits.
        assertTrue(view.unixPermissionsView.getText().toString().matches("Permissions: [r-][w-][x-] .*"));
    }

    /**
     * The first row is long-clicked to enter selection mode, and each later row is clicked to add
     * to it. Positions come from the explorer's current name list, so a name that is not shown
     * gives -1 and no view holder, which throws.
     */
    private void select(String... names) {
        for (int i = 0; i < names.length; i++) {
            int position = names(explorer).indexOf(names[i]);
            android.view.View row = explorer.recyclerView.findViewHolderForAdapterPosition(position).itemView;
            if (i == 0)
                row.performLongClick();
            else
                row.performClick();
        }
        idle();
    }

    /**
     * Reads the text of the standard AlertDialog message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
