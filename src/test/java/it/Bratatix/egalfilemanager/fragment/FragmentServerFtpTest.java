/*
 * Drives the saved-server list of the home screen's FTP row through Robolectric, against an FTP
 * server on 127.0.0.1. Each test gets a fresh temporary home folder holding only readme.txt, and a
 * server that is started before the test and stopped after it. One test walks the add, edit and
 * delete dialogs and checks three things in step: the list rows, the stored CloudSource and the
 * auth_ftp preferences. The other tests save a server first, connect to it, and check the listing,
 * the client class and the server's count of open sessions, polling with waitUntil where the
 * result arrives later.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.transfer.CloudSource;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The FTP row of the home screen: the saved servers (add, edit, delete) and connecting to them
 * over FTP and explicit FTPS, against an FTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentServerFtpTest {
    /**
     * A fresh root for each test; home lives inside it, and the server is also handed the root
     * itself.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File home;
    private FtpTestServer server;

    @Before
    public void startServer() throws Exception {
        home = temp.newFolder("home");
        // readme.txt is the only file, so a connected listing must equal exactly ["readme.txt"].
        Files.write(new File(home, "readme.txt").toPath(), "hello".getBytes());
        // Kept in a field so tests can read its port and session counts, and so stopServer can
        // reach it.
        server = new FtpTestServer(home, temp.getRoot());
    }

    @After
    public void stopServer() {
        // Runs after each test whether it passed or failed, so no session or listening port
        // carries over into the next test.
        server.stop();
    }

    @Test
    public void serversAreAddedEditedAndDeleted() {
        ActivityMain activity = startHome().get();
        FragmentServerFtp screen = openServers(activity);
        assertEquals("FTP servers", activity.getSupportActionBar().getTitle().toString());
        // With nothing saved, the empty view shows and the list is hidden; the same pair is
        // checked again after the delete at the end.
        assertEquals(View.VISIBLE, screen.textViewEmptyView.getVisibility());
        assertEquals(View.GONE, screen.listViewServerFtp.getVisibility());

        // The button opens the add dialog; idle runs the posted work so that latestDialog returns
        // that dialog.
        screen.fab.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) latestDialog();
        // without a host the entry is refused: the dialog stays, the field says why, nothing saved
        type(dialog, R.id.edittext_username, "alice");
        // The dialog must stay open after the positive button when the host is empty, with the
        // error set on the host field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Enter the server's host", ((EditText) dialog.findViewById(R.id.edittext_host)).getError().toString());
        assertTrue(saved().isEmpty());

        // These values feed the saved entry: FTPS and the attiva radio end up as protocol 1 and
        // connectionMode 1 in the asserts below.
        type(dialog, R.id.edittext_host, "127.0.0.1");
        type(dialog, R.id.edittext_porta, "2121");
        type(dialog, R.id.edittext_password, "secret");
        ((RadioButton) dialog.findViewById(R.id.radio_ftps)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radio_attiva)).setChecked(true);
        type(dialog, R.id.edittext_percorso, "/pub");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The first row line is host:port; the second is the protocol, the user and the path,
        // joined by middle dots.
        assertEquals(Arrays.asList("127.0.0.1:2121", "FTPS · alice · /pub"), row(screen, 0));
        CloudSource added = screen.adapter.getItem(0);
        assertEquals(1, screen.adapter.getCount());
        assertEquals("secret", added.password);
        assertEquals(1, added.protocol);
        assertEquals(1, added.connectionMode);
        // The dialog filled no encoding, so the stored entry keeps null.
        assertNull(added.encoding);
        // Exactly one preference key, the entry's own prefKey; after the edit the key set is still
        // the same single key, so an edit replaces the entry instead of adding one.
        assertEquals(Collections.singleton(added.prefKey), saved().keySet());

        // edit: the dialog shows the saved values; an empty user becomes anonymous
        contextItem(activity, screen, 0, "Edit");
        dialog = (AlertDialog) latestDialog();
        assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.edittext_host)).getText().toString());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_ftps)).isChecked());
        // Port 21, an empty user and plain FTP; the row must then read "FTP · anonymous · /pub".
        type(dialog, R.id.edittext_porta, "21");
        type(dialog, R.id.edittext_username, "");
        ((RadioButton) dialog.findViewById(R.id.radio_ftp)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, screen.adapter.getCount());
        assertEquals(Arrays.asList("127.0.0.1:21", "FTP · anonymous · /pub"), row(screen, 0));
        assertEquals(Collections.singleton(added.prefKey), saved().keySet());

        // Deleting the only row brings back the empty view and leaves auth_ftp with no keys.
        contextItem(activity, screen, 0, "Delete");
        assertEquals(View.VISIBLE, screen.textViewEmptyView.getVisibility());
        assertEquals(View.GONE, screen.listViewServerFtp.getVisibility());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void connectsOverPlainFtpAndLogsOutWhenTheAppCloses() {
        // Protocol 0 is plain FTP; the first test showed that the FTPS radio stores 1, which the
        // FTPS test below uses.
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        ActivityController<ActivityMain> controller = startHome();
        ActivityMain activity = controller.get();
        openServers(activity);

        FragmentFtpExplorer explorer = connect(activity, 0);
        assertEquals(Collections.singletonList("readme.txt"), names(explorer));
        // A plain connection must use a client that is not an FTPSClient, and the server must
        // count exactly one session.
        assertFalse(activity.ftpSession.client instanceof FTPSClient);
        assertTrue(activity.ftpSession.client.isConnected());
        assertEquals(1, server.openSessions());

        // Taking the controller through pause, stop and destroy closes the app; the count is
        // polled because it falls to zero only once the logout reaches the server.
        controller.pause().stop().destroy();
        waitUntil(() -> server.openSessions() == 0);
    }

    @Test
    public void connectsOverExplicitFtps() {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 1, "/");
        ActivityMain activity = startHome().get();
        openServers(activity);

        FragmentFtpExplorer explorer = connect(activity, 0);
        assertEquals(Collections.singletonList("readme.txt"), names(explorer));
        assertTrue(activity.ftpSession.client instanceof FTPSClient);
        // the control connection went over TLS
        assertTrue(server.allSessionsSecure());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnTheList() {
        // A wrong password, so the login fails on the server.
        saveServer("a", server.port, "wrong", 0, "/");
        ActivityMain activity = startHome().get();
        FragmentServerFtp screen = openServers(activity);

        // The row view comes straight from the adapter, so no layout is needed; contextItem does
        // need layout, because it uses a real child.
        screen.listViewServerFtp.performItemClick(screen.listViewServerFtp.getAdapter().getView(0, null, screen.listViewServerFtp), 0, 0);
        // The failure dialog appears only after the connection attempt, hence the wait.
        waitUntil(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertEquals("Wrong user name or password", message.getText().toString());
        // After the failure no session is kept, and the server list stays as the current fragment.
        assertNull(activity.ftpSession);
        assertTrue(current(activity) instanceof FragmentServerFtp);
    }

    @Test
    public void reconnectsBeforeAnOperationWhenTheServerDroppedTheConnection() throws Exception {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        ActivityMain activity = startHome().get();
        openServers(activity);
        FragmentFtpExplorer explorer = connect(activity, 0);
        // The first client is kept so the test can check by identity that a new one replaced it.
        FTPClient first = activity.ftpSession.client;

        // The server closes its side; waiting for zero sessions makes sure the app still holds a
        // dead connection when the refresh runs.
        server.dropConnections();
        waitUntil(() -> server.openSessions() == 0);
        // A file added after the drop: seeing it in the listing proves the listing ran after the
        // reconnect.
        Files.write(new File(home, "new.txt").toPath(), "x".getBytes());
        tapMenu(activity, R.id.aggiorna);
        waitUntil(() -> names(explorer).contains("new.txt"));

        // A different client object, connected, with exactly one server session: the dropped
        // client was replaced and not left open beside the new one.
        assertNotSame(first, activity.ftpSession.client);
        assertTrue(activity.ftpSession.client.isConnected());
        assertEquals(1, server.openSessions());
    }

    /**
     * Everything in the auth_ftp preferences, where the saved servers are kept under their
     * prefKey.
     */
    private static java.util.Map<String, ?> saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth_ftp", Context.MODE_PRIVATE).getAll();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh row view for that position from the adapter and returns its host line and its
     * info line, in that order.
     */
    private static java.util.List<String> row(FragmentServerFtp screen, int position) {
        ListView list = screen.listViewServerFtp;
        View row = list.getAdapter().getView(position, null, list);
        return Arrays.asList(((TextView) row.findViewById(R.id.textview_host)).getText().toString(),
                ((TextView) row.findViewById(R.id.textview_info)).getText().toString());
    }

    /** A long press on the row opens its context menu; then the entry with that title is tapped. */
    private static void contextItem(ActivityMain activity, FragmentServerFtp screen, int position, String title) {
        ListView list = screen.listViewServerFtp;
        // The ListView creates child views only after measure and layout; without them getChildAt
        // returns null. Child indexes count visible rows, so position 0 is the first row on
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The long click must be consumed, which opens the context menu dialog.
        assertTrue(list.getChildAt(position).performLongClick());
        idle();
        // The context menu shows as a platform android.app.AlertDialog, not the androidx one used
        // by the edit dialog.
        android.app.AlertDialog menu = (android.app.AlertDialog) latestDialog();
        ListView items = menu.getListView();
        // Picks the first item whose text equals the title, clicks it and returns; if nothing
        // matches, the test fails with the missing title.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(title + " not in the context menu");
    }
}
