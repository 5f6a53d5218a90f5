/*
 * Exercises the app's FTP transfer paths: downloading a file, uploading local clipboard files,
 * copying between two saved servers, and refusing LAN files or a folder pasted into itself. Each
 * test builds a home with a.txt, docs/report.txt and an empty pub. It then saves one or two server
 * entries, each pointing at a start folder, before the activity starts. Transfers arrive as queued
 * service intents, and runService takes the queued intent and handles it on the test thread. The
 * cancel test instead runs the handler on its own thread, so the transfer dialog can be tapped
 * while the upload waits. FtpOperationsTest reuses the static helpers runService, write and read.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.manager.views.StorageItemView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.ftp.thread.FtpCopiaService;
import it.Bratatix.egalfilemanager.ftp.thread.FtpDownloadService;
import it.Bratatix.egalfilemanager.ftp.thread.FtpUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jcifs.smb.SmbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * FTP transfers against a server on 127.0.0.1: download a tapped file, paste local files copied
 * or cut in the explorer, copy between servers; the services the app starts are run as the
 * system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpTransfersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File home;
    private FtpTestServer server;
    private ActivityMain activity;

    @Before
    public void startServer() throws Exception {
        home = temp.newFolder("home");
        write(new File(home, "a.txt"), "remote a");
        write(new File(home, "docs/report.txt"), "report");
        // pub starts empty, so tests whose server starts at /pub see only what they paste there.
        assertTrue(new File(home, "pub").mkdirs());
        server = new FtpTestServer(home, temp.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTappedFileIsDownloadedOverAnExistingOneOnceAskedAndItsFolderOpens() throws IOException {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        activity = startHome().get();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // An older file with the same name waits in Downloads, so the download runs into a name
        // conflict.
        write(new File(downloads, "a.txt"), "old");
        openServers(activity);
        FragmentFtpExplorer explorer = connect(activity, 0);

        row(explorer, names(explorer).indexOf("a.txt")).performClick();
        idle();
        AlertDialog ask = (AlertDialog) latestDialog();
        assertEquals("Download this file?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button on the conflict dialog keeps going over the existing file, as the
        // content check below confirms.
        conflict("a.txt already exists").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(FtpDownloadService.class);

        assertEquals("remote a", read(new File(downloads, "a.txt")));
        assertEquals("1 files downloaded", toastText());
        AlertDialog done = (AlertDialog) latestDialog();
        assertEquals("Downloaded to " + downloads.getAbsolutePath(),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // The negative button on the done dialog opens the download folder in the local explorer,
        // which the last assertion checks.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(downloads, ((FragmentFilesExplorer) current(activity)).currentDir);
    }

    @Test
    public void cutLocalFilesAreUploadedAndTheOriginalsDeleted() throws IOException {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/pub");
        activity = startHome().get();
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "up.txt"), "up");
        write(new File(storage, "pack/in.txt"), "in");
        // The menu action given here makes the paste a move, as the deletions checked below show.
        fillClipboard(R.id.taglia, "pack", "up.txt");
        FragmentFtpExplorer explorer = connect(activity, 0);

        // The fab pastes the clipboard into the shown folder, here /pub.
        explorer.fab.performClick();
        runService(FtpUploadService.class);
        assertEquals("up", read(new File(home, "pub/up.txt")));
        assertEquals("in", read(new File(home, "pub/pack/in.txt")));
        assertFalse(new File(storage, "up.txt").exists());
        assertFalse(new File(storage, "pack").exists());
        assertEquals("2 files moved", toastText());
        // A finished move empties the clipboard.
        assertTrue(activity.clipboard.isEmpty());
        // pack is a folder, so it lists ahead of up.txt.
        waitUntil(() -> names(explorer).equals(Arrays.asList("pack", "up.txt")));
    }

    @Test
    public void cancelStopsAnUploadAndLeavesNoPartOfTheFile() throws Exception {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        activity = startHome().get();
        // A pipe: the upload waits on it until the test writes, so it can be cancelled meanwhile.
        File slow = new File(Environment.getExternalStorageDirectory(), "slow.bin");
        // The host must provide mkfifo; any non-zero exit fails the test here.
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getAbsolutePath()).start().waitFor());
        fillClipboard(R.id.copia, "slow.bin");
        FragmentFtpExplorer explorer = connect(activity, 0);

        explorer.fab.performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric builds the service but does not run handleIntent here, because that would
        // block this thread on the pipe.
        FtpUploadService service = Robolectric.buildIntentService(FtpUploadService.class, intent).create().get();
        // As the system does: onHandleIntent on a worker thread.
        new Thread(() -> {
            try {
                // onHandleIntent is protected, so reflection opens it; any reflective failure is
                // rethrown unchecked on that worker thread.
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }).start();
        // Waits until the transfer dialog names the pipe, so the upload is known to be on this
        // file before the cancel.
        waitUntil(() -> explorer.transferCallback.folderView != null
                && "slow.bin".equals(explorer.transferCallback.folderView.get().fileNameText.getText().toString()));
        // The dialog's button handler runs the listener from the main looper: idled before the
        // upload gets its bytes.
        explorer.transferCallback.alertDialog.get().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Writing and then closing gives the blocked reader bytes and then end of file, so the
        // upload wakes up and can notice the cancel.
        try (FileOutputStream out = new FileOutputStream(slow)) {
            out.write(new byte[10]);
        }
        waitUntil(() -> ShadowToast.getLatestToast() != null && toastText().equals("Operation cancelled"));
        // Cancelling also removes the partly written file from the server's folder.
        waitUntil(() -> !new File(home, "slow.bin").exists());
        // The local source stays in place; this upload does not remove originals.
        assertTrue(slow.exists());
    }

    @Test
    public void entriesCopiedOnOneServerArePastedOnAnotherButLanFilesAreRefused() throws IOException {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        // Both entries point at the same server and differ only in start folder, and rowOf tells
        // them apart by that path.
        saveServer("b", server.port, FtpTestServer.PASSWORD, 0, "/pub");
        activity = startHome().get();
        openServers(activity);
        FragmentFtpExplorer root = connect(activity, rowOf("/"));
        row(root, names(root).indexOf("docs")).performLongClick();
        row(root, names(root).indexOf("a.txt")).performClick();
        tapMenu(activity, R.id.copia);
        // Going back from the "/" explorer returns to the server list with the clipboard still
        // filled.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        FragmentFtpExplorer pub = connect(activity, rowOf("/pub"));
        pub.fab.performClick();
        // The copy between server entries runs in FtpCopiaService, not in the upload service.
        runService(FtpCopiaService.class);
        assertEquals("remote a", read(new File(home, "pub/a.txt")));
        assertEquals("report", read(new File(home, "pub/docs/report.txt")));
        assertEquals("2 files copied", toastText());
        // docs is a folder, so it lists ahead of a.txt.
        waitUntil(() -> names(pub).equals(Arrays.asList("docs", "a.txt")));

        // The clipboard is filled by hand with an SMB entry, and pasting it on FTP must only show
        // a refusal dialog.
        activity.clipboard.type = 2;
        activity.clipboard.smbFiles.add(new SmbFile("smb://127.0.0.1/share/x.txt"));
        pub.pasteFromClipboard();
        idle();
        assertEquals("LAN files cannot be pasted on an FTP server",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aFolderIsNotPastedIntoItself() {
        saveServer("a", server.port, FtpTestServer.PASSWORD, 0, "/");
        activity = startHome().get();
        openServers(activity);
        FragmentFtpExplorer root = connect(activity, 0);
        row(root, names(root).indexOf("docs")).performLongClick();
        tapMenu(activity, R.id.copia);
        // A plain click now opens docs, which makes the copied folder itself the paste target.
        row(root, names(root).indexOf("docs")).performClick();
        FragmentFtpExplorer docs = waitForList(activity);

        docs.fab.performClick();
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(android.R.id.message) != null
                && ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString()
                .equals("A folder cannot be copied into itself"));
        // No service was queued, so the paste was refused before any copy started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    // ---- the way there ---- //

    /** In the local explorer of the first storage: selects the names, copies or cuts them, goes on to the FTP servers. */
    private void fillClipboard(int menuId, String... names) {
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        // Tapping the first storage row opens the local explorer; its loading is done once the
        // progress layout is gone.
        idle();
        FragmentFilesExplorer local = (FragmentFilesExplorer) current(activity);
        waitUntil(() -> local.progressLayout.getVisibility() == View.GONE);
        // The first row is long-clicked to enter selection mode, and each later row is clicked to
        // add to it.
        for (int i = 0; i < names.length; i++) {
            View row = localRow(local, names[i]);
            if (i == 0)
                row.performLongClick();
            else
                row.performClick();
        }
        idleMenu();
        // The action must be handled by the menu, otherwise the assertion fails the test.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(menuId, 0));
        idle();
        // Leaves the local explorer with the clipboard filled before openServers shows the FTP
        // server list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        openServers(activity);
    }

    /**
     * Finds the row's position through the names in displayedFiles and scrolls there first, so the
     * row is laid out and has a view holder; a missing name gives -1 and throws.
     */
    private static View localRow(FragmentFilesExplorer explorer, String name) {
        List<String> shown = new ArrayList<>();
        for (File f : explorer.adapter.displayedFiles)
            shown.add(f.getName());
        int position = shown.indexOf(name);
        RecyclerView list = explorer.recyclerView;
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compares each server list item's path with the given start folder and returns the first
     * matching row, failing the test if none matches.
     */
    private int rowOf(String path) {
        FragmentServerFtp servers = (FragmentServerFtp) current(activity);
        for (int i = 0; i < servers.listViewServerFtp.getAdapter().getCount(); i++)
            if (((app.transfer.CloudSource) servers.listViewServerFtp.getAdapter().getItem(i)).path.equals(path))
                return i;
        throw new AssertionError(path);
    }

    /**
     * Waits for a showing dialog that has the app's own message view rather than the standard one,
     * then checks its text.
     */
    private static AlertDialog conflict(String message) {
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.textview_messaggio) != null);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.textview_messaggio)).getText().toString());
        return dialog;
    }

    /** Waits for the service the app asked to start and runs it as the system does. */
    static void runService(Class<? extends IntentService> type) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Checks that the queued intent targets the expected class, so the wrong service fails the
        // test instead of running.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // handleIntent runs onHandleIntent on the test thread and blocks until the transfer ends;
        // idle then lets the posted results, such as toasts and dialogs, run.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
        idle();
    }

    private static View row(FragmentFtpExplorer explorer, int position) {
        return explorer.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static void write(File file, String text) throws IOException {
        // Makes missing parent folders first; Files.write then replaces any existing content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        // Reads the whole file as UTF-8, matching how write stores the text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
