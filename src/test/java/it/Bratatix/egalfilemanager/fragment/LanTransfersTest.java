/*
 * Tests the SMB share's operations end to end, through the app's own screens. Before each test, a
 * fresh folder is made on the share holding a.txt and an empty docs folder; after each test, that
 * folder is deleted. Every test reaches the folder through openTestFolder, which starts the app if
 * needed, taps the host, logs in, then opens the share and the folder. It then triggers an action
 * by tap or menu. The service the app asks to start is taken by startedService and run by
 * runService, or on a separate thread by runServiceOnItsThread. Results are checked on the share
 * through jcifs, on local files, and in toasts, dialogs and the listing.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FragmentLanExplorerTest.names;
import static it.Bratatix.egalfilemanager.fragment.FragmentLanExplorerTest.row;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static it.Bratatix.egalfilemanager.fragment.LanUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.manager.views.StorageItemView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.lan.thread.SmbCopiaService;
import it.Bratatix.egalfilemanager.lan.thread.SmbDownloadService;
import it.Bratatix.egalfilemanager.lan.thread.SmbEliminaService;
import it.Bratatix.egalfilemanager.lan.thread.SmbRinominaService;
import it.Bratatix.egalfilemanager.lan.thread.SmbUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import jcifs.smb.SmbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

/**
 * Download, upload, copy between folders, delete and rename on the SMB share, each test in its own
 * folder of the share; the services the app starts are run as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class LanTransfersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every remote path is built as this folder's name followed by the entry, as in the name plus
     * "docs/".
     */
    private SmbFile folder;
    /**
     * Stays null until a test starts the app; openTestFolder starts it only when the test has not
     * already done so.
     */
    private ActivityMain activity;

    @Before
    public void makeFolder() throws IOException {
        wifiOnLoopback();
        // A folder of its own for each test, so leftovers from one test never show up in another
        // test's listings.
        folder = newTestFolder();
        write("a.txt", "share a");
        // The trailing slash names a folder; it starts empty, ready to receive the copies in the
        // copy test.
        remote(folder.getName() + "docs/").mkdir();
    }

    @After
    public void removeFolder() throws IOException {
        // Deletes the test folder along with whatever the test left in it.
        folder.delete();
    }

    @Test
    public void aTappedFileIsDownloadedUnderAFreeNameBesideTheOneThereAndOpened() throws Exception {
        // startHome runs first because it sets the storage root; only then does the public
        // Download directory resolve inside the test's storage.
        activity = startHome().get();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // A local a.txt with different text, so downloading the share's a.txt causes a name
        // conflict.
        Files.write(new File(downloads, "a.txt").toPath(), "local a".getBytes(StandardCharsets.UTF_8));
        // Installs a text viewer, so the chooser shown after the download has an app to offer.
        ComponentName viewer = installTextViewer();
        FragmentLanExplorer explorer = openTestFolder();

        row(explorer, names(explorer).indexOf("a.txt")).performClick();
        idle();
        assertEquals("Download this file?", message(latestDialog()));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The negative button of the conflict dialog keeps both files: the local a.txt is
        // untouched and the download is saved as "a (001).txt".
        conflictDialog("a.txt already exists").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runService(SmbDownloadService.class);

        assertEquals("local a", read(new File(downloads, "a.txt")));
        assertEquals("share a", read(new File(downloads, "a (001).txt")));
        assertEquals("1 files downloaded", toastText());
        AlertDialog done = (AlertDialog) latestDialog();
        assertEquals("Downloaded to " + downloads.getAbsolutePath(), message(done));
        // Confirming the done dialog opens the file through the app chooser, whose only entry is
        // the installed viewer.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView apps = latestDialog().findViewById(R.id.listview);
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer, opened.getComponent());
        assertTrue(opened.getData().getPath().endsWith("/Download/a (001).txt"));
    }

    @Test
    public void cutLocalFilesAreUploadedIntoTheShareAndTheOriginalsRemoved() throws IOException {
        activity = startHome().get();
        // The storage root that startHome set up for this test.
        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "up.txt").toPath(), "up".getBytes(StandardCharsets.UTF_8));
        new File(storage, "Up/In").mkdirs();
        Files.write(new File(storage, "Up/In/x.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // Cuts the folder Up and the file up.txt from the local explorer, so the paste must move
        // them rather than copy.
        takeLocalFiles(R.id.taglia, "Up", "up.txt");
        FragmentLanExplorer explorer = openTestFolder();

        // The floating button pastes the clipboard into the open share folder.
        explorer.fab.performClick();
        runService(SmbUploadService.class);

        // Only files are counted: up.txt and Up/In/x.txt make 2, while the folders Up and In are
        // not counted.
        assertEquals("2 files moved", toastText());
        assertEquals("up", read(remote(folder.getName() + "up.txt")));
        assertEquals("x", read(remote(folder.getName() + "Up/In/x.txt")));
        assertFalse(new File(storage, "up.txt").exists());
        assertFalse(new File(storage, "Up").exists());
        // Folders are listed before files, and names are compared without regard to case: docs/
        // precedes Up/ even though "U" sorts before "d" in plain character order.
        waitUntil(() -> names(explorer).equals(Arrays.asList("docs/", "Up/", "a.txt", "up.txt")));
        assertTrue(activity.clipboard.isEmpty());
        // After the cut is pasted, the clipboard is empty and the paste button is hidden.
        assertEquals(View.GONE, explorer.fab.getVisibility());
    }

    @Test
    public void anUploadCancelledWhileItRunsLeavesNoFileOnTheShare() throws Exception {
        // A pipe: the upload waits on it until the test writes, so Cancel comes while it runs.
        activity = startHome().get();
        // mkfifo makes a named pipe, and a read from it blocks until a writer sends bytes; an exit
        // code of 0 confirms the pipe was created.
        File slow = new File(Environment.getExternalStorageDirectory(), "slow.bin");
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getAbsolutePath()).start().waitFor());
        // A copy rather than a cut, so the local pipe must still exist at the end of the test.
        takeLocalFiles(R.id.copia, "slow.bin");
        FragmentLanExplorer explorer = openTestFolder();

        tapMenu(activity, R.id.incolla);
        // This service must run on its own thread: its read of the pipe blocks, and on the test
        // thread it would hang the test.
        runServiceOnItsThread(SmbUploadService.class);
        // The test waits until the upload's progress dialog is showing before it taps Cancel.
        waitUntil(() -> explorer.taskListener.alertDialog != null && explorer.taskListener.alertDialog.get().isShowing());
        // The dialog's button handler runs the listener from the main looper: idled before the
        // upload gets its bytes.
        explorer.taskListener.alertDialog.get().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Opening the pipe and writing 10 bytes releases the blocked read; closing it then gives
        // end of file.
        try (FileOutputStream out = new FileOutputStream(slow)) {
            out.write(new byte[10]);
        }
        // Before any toast appears, toastText throws a NullPointerException, which waitUntil
        // catches so polling continues.
        waitUntil(() -> "Operation cancelled".equals(toastText()));
        // Nothing is left on the share, and the local pipe is kept.
        assertFalse(remote(folder.getName() + "slow.bin").exists());
        assertTrue(slow.exists());
    }

    @Test
    public void copiedShareFilesArePastedIntoAnotherFolderAndFtpFilesRefused() throws IOException {
        // activity is still null here, so openTestFolder starts the app.
        FragmentLanExplorer explorer = openTestFolder();
        select(explorer, "a.txt");
        tapMenu(activity, R.id.copia);
        // The toast counts the items placed in the clipboard.
        assertEquals("1 items in the clipboard", toastText());
        FragmentLanExplorer docs = open(explorer, "docs/");

        tapMenu(activity, R.id.incolla);
        runService(SmbCopiaService.class);
        assertEquals("1 files copied", toastText());
        assertEquals("share a", read(remote(folder.getName() + "docs/a.txt")));
        // The docs folder now lists only the pasted a.txt, and the clipboard is empty.
        waitUntil(() -> names(docs).equals(List.of("a.txt")));
        assertTrue(activity.clipboard.isEmpty());

        // FTP entries in the clipboard (type 3) are not pasted into a share.
        activity.clipboard.type = 3;
        // A single cloud entry, enough for the paste to see clipboard content of type 3.
        activity.clipboard.cloudFiles.add(new app.transfer.FileEntry(new app.transfer.FileEntry.Info(), "/", "", 0));
        docs.fab.performClick();
        idle();
        assertEquals("FTP files cannot be pasted into a LAN share", toastText());
        // peekNextStartedService does not consume the intent; a null here means no service was
        // started.
        assertTrue(shadowOf(app).peekNextStartedService() == null);
    }

    @Test
    public void selectedEntriesAreDeletedOnceConfirmed() throws IOException {
        FragmentLanExplorer explorer = openTestFolder();
        // A long press on the first entry starts selection mode; the taps that follow add the
        // other entries to it.
        select(explorer, "docs/", "a.txt");
        tapMenu(activity, R.id.elimina);
        AlertDialog confirm = (AlertDialog) latestDialog();
        // The question counts the selected entries: the docs folder and a.txt make 2.
        assertEquals("Delete these 2 items?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(SmbEliminaService.class);

        // The listing becomes empty once the deletion service has run.
        waitUntil(() -> names(explorer).isEmpty());
        assertFalse(remote(folder.getName() + "a.txt").exists());
        assertFalse(remote(folder.getName() + "docs/").exists());

        // a failure report without its bundle still lists the folder again
        write("b.txt", "share b");
        // The message carries only its code, with no data attached; b.txt, written just before,
        // shows in the new listing only if the folder is listed again.
        explorer.fileDeleter.sendEmptyMessage(4);
        idle();
        waitUntil(() -> names(explorer).equals(List.of("b.txt")));
    }

    @Test
    public void anEntryIsRenamedButNotOntoATakenName() throws IOException {
        // b.txt exists first, so the first rename targets a name that is already taken.
        write("b.txt", "share b");
        FragmentLanExplorer explorer = openTestFolder();
        select(explorer, "a.txt");
        rename("b.txt");
        runService(SmbRinominaService.class);
        // b.txt is taken: nothing changes
        assertEquals("share b", read(remote(folder.getName() + "b.txt")));
        // a.txt keeps its name, and b.txt keeps its own content.
        assertTrue(remote(folder.getName() + "a.txt").exists());

        // A free name: the entry is renamed and its content moves with it.
        rename("c.txt");
        runService(SmbRinominaService.class);
        waitUntil(() -> names(explorer).equals(Arrays.asList("docs/", "b.txt", "c.txt")));
        assertEquals("share a", read(remote(folder.getName() + "c.txt")));
    }

    // ---- the way there ---- //

    private FragmentLanExplorer openTestFolder() {
        // Tests that start the app themselves keep their activity; the others get the home screen
        // started here.
        if (activity == null)
            activity = startHome().get();
        // Taps the first host row, then logs in with the test credentials.
        tapHost(openLan(activity), 0);
        logIn(USER, PASSWORD, false);
        // Opens the share, then the test's folder; folder rows are named with a trailing slash,
        // and the folder's name already ends with one.
        return open(open(waitForShare(activity), SMB.getProperty("share") + "/"), folder.getName());
    }

    /** In the local explorer of the storage: selects the entries, copies or cuts them, goes home. */
    private void takeLocalFiles(int action, String... names) {
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        idle();
        // The fragment in the anchor point is now the local explorer; it is listed off the main
        // thread.
        FragmentFilesExplorer local = (FragmentFilesExplorer) current(activity);
        waitUntil(() -> local.progressLayout.getVisibility() == View.GONE);
        for (int i = 0; i < names.length; i++) {
            // If a name is not found, position stays -1; when several entries share a name, the
            // last match wins.
            int position = -1;
            for (int p = 0; p < local.adapter.displayedFiles.size(); p++)
                if (local.adapter.displayedFiles.get(p).getName().equals(names[i]))
                    position = p;
            // Scrolls first, because a row outside the screen has no view holder to tap.
            local.recyclerView.scrollToPosition(position);
            idle();
            View row = local.recyclerView.findViewHolderForAdapterPosition(position).itemView;
            // A long press on the first row starts selection mode; taps on later rows add them to
            // the selection.
            if (i == 0)
                row.performLongClick();
            else
                row.performClick();
            idle();
        }
        // Copies or cuts the selection, then the back press returns to the home screen, with the
        // clipboard kept on the activity.
        tapMenu(activity, action);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private void select(FragmentLanExplorer explorer, String... names) {
        // Rows are found by their index in names(), so folder names must be given with their
        // trailing slash.
        row(explorer, names(explorer).indexOf(names[0])).performLongClick();
        for (int i = 1; i < names.length; i++)
            row(explorer, names(explorer).indexOf(names[i])).performClick();
        idle();
    }

    private void rename(String name) {
        tapMenu(activity, R.id.rinomina);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the row of a folder and waits for the explorer that lists it. */
    private FragmentLanExplorer open(FragmentLanExplorer explorer, String name) {
        // Tapping a folder replaces the fragment in the anchor point; the test waits for the new
        // fragment, then for its listing.
        row(explorer, names(explorer).indexOf(name)).performClick();
        idle();
        waitUntil(() -> current(activity) != explorer);
        return waitForShare(activity);
    }

    private static AlertDialog conflictDialog(String message) {
        // The dialog appears only after the background check, so the test polls; a missing dialog
        // throws inside the condition, which waitUntil catches.
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.textview_messaggio) != null);
        assertEquals(message, ((TextView) latestDialog().findViewById(R.id.textview_messaggio)).getText().toString());
        return (AlertDialog) latestDialog();
    }

    private static String message(android.app.Dialog dialog) {
        // android.R.id.message is the view that holds an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the service the app asked to start and runs it as the system does. */
    private void runService(Class<? extends IntentService> service) {
        // Robolectric records the start without running the service, so the test builds it and
        // calls handleIntent on this thread.
        Intent intent = startedService(service);
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        idle();
    }

    /** As the system does: onHandleIntent on a worker thread (Robolectric would run it on this one). */
    private void runServiceOnItsThread(Class<? extends IntentService> service) {
        Intent intent = startedService(service);
        IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService(service, intent).create();
        // onHandleIntent is protected, so it is reached through reflection and called directly on
        // the created service, on a new thread, while the test keeps polling.
        new Thread(() -> {
            try {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(controller.get(), intent);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    private Intent startedService(Class<? extends IntentService> service) {
        // Peeks until some service has been asked to start; getNextStartedService then consumes
        // that intent, and its class is checked.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** An app that views plain text, for the downloaded file to open in. */
    private ComponentName installTextViewer() throws IntentFilter.MalformedMimeTypeException {
        // A package and activity that exist only in the shadow package manager.
        ComponentName viewer = new ComponentName("com.example.notes", "com.example.notes.Viewer");
        PackageInfo notes = new PackageInfo();
        notes.packageName = viewer.getPackageName();
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // The package, the activity and a VIEW filter for text/plain with the DEFAULT category
        // together let an implicit view intent resolve to this activity.
        shadowOf(app.getPackageManager()).installPackage(notes);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        return viewer;
    }

    private void write(String path, String text) throws IOException {
        // Writes through jcifs; closing the stream in the try block completes the file on the
        // share.
        try (OutputStream out = remote(folder.getName() + path).getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(SmbFile file) throws IOException {
        try (InputStream in = file.getInputStream()) {
            // Reads the whole remote file and decodes it as UTF-8, the same encoding write() uses.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
