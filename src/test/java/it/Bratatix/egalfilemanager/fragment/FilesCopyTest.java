package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitForScan;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.base.filemanager.view.CopyProgressView;
import app.core.manager.views.StorageItemView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.activity.ActivitySalvaFile;
import it.Bratatix.egalfilemanager.filemanager.thread.CopiaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * Copy, cut and paste in the local explorer, on files made here in the storage root; the copy
 * service the app starts is run as the system would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesCopyTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards, so every test
     * starts from the five files setUp writes.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root against which write, read, the scanned files and the expected absolute paths are all
     * resolved; it is given to useStorage before the activity is built.
     */
    private File storage;
    private ActivityMain activity;
    /**
     * Fragment found at anchor_point once the first storage is opened; row, shownNames,
     * waitForList and the floating-button checks all read it, including after openFolder.
     */
    private FragmentFilesExplorer explorer;

    @Before
    public void setUp() throws IOException {
        // Touch mode is switched on before any activity exists, as on a device driven by touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        // The root and Docs share two names with different texts, new against old, so a paste into
        // Docs meets two conflicts and the text read back shows which copy ended up where.
        write("notes.txt", "new notes");
        write("todo.txt", "new todo");
        write("Music/song.mp3", "la la");
        write("Docs/notes.txt", "old notes");
        write("Docs/todo.txt", "old todo");

        // setup() takes the activity through create, start and resume; idle then runs what those
        // steps posted, so the home screen's storage rows exist before the next line clicks the
        // first one.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        // Lets the fragment transaction started by the click commit, so the explorer can be found
        // at anchor_point.
        idle();
        explorer = (FragmentFilesExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        // Listing finishes later than the click; the progress layout turning GONE marks the list
        // as ready to be read.
        waitForList();
    }

    @Test
    public void copiedFilesArePastedWithTheButtonAndConflictsRenamedForAll() throws IOException {
        // Two files and a folder are picked; the toast counts three items, and the floating button
        // appears because the clipboard now holds something to paste.
        select("notes.txt", "todo.txt", "Music");
        tapMenu(R.id.copia);
        assertEquals("3 items in the clipboard", toastText());
        assertEquals(View.VISIBLE, explorer.floatingButton.getVisibility());

        openFolder("Docs");
        explorer.floatingButton.performClick();
        AlertDialog ask = conflictDialog("notes.txt already exists");
        ((CheckBox) ask.findViewById(R.id.checkbox_tutti)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With null the service runs at once on this thread, and the list reloads before the
        // checks below.
        runService(null);

        assertEquals("new notes", read("Docs/notes (001).txt"));
        assertEquals("new todo", read("Docs/todo (001).txt"));
        assertEquals("old notes", read("Docs/notes.txt"));
        assertEquals("la la", read("Docs/Music/song.mp3"));
        // A copy leaves the source untouched.
        assertEquals("new notes", read("notes.txt"));
        assertEquals("3 files copied", toastText());
        assertEquals(List.of("Music", "notes (001).txt", "notes.txt", "todo (001).txt", "todo.txt"), shownNames());
        // A copy stays in the clipboard.
        assertEquals(View.VISIBLE, explorer.floatingButton.getVisibility());
        // Waits for the scans of the three files the paste created.
        waitForScan(new File(storage, "Docs/notes (001).txt"), new File(storage, "Docs/todo (001).txt"), new File(storage, "Docs/Music/song.mp3"));
    }

    @Test
    public void cutFilesAreMovedWithThePasteItemOverwritingOneConflictAndSkippingTheOther() throws IOException {
        // Cutting puts the two files in the clipboard; the clipboard dialog lists their absolute
        // paths with notes.txt first, and its negative button closes it.
        select("notes.txt", "todo.txt");
        tapMenu(R.id.taglia);
        tapMenu(R.id.mostra_clipboard);
        ListView paths = latestDialog().findViewById(R.id.listview);
        assertEquals(new File(storage, "notes.txt").getAbsolutePath(), paths.getAdapter().getItem(0));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        openFolder("Docs");
        // Here the paste comes from the menu item, not the floating button.
        tapMenu(R.id.incolla);
        // Positive overwrites Docs/notes.txt with the file being moved.
        conflictDialog("notes.txt already exists").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        conflictDialog("todo.txt already exists").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        runService(null);

        assertEquals("new notes", read("Docs/notes.txt"));
        assertEquals("old todo", read("Docs/todo.txt"));
        assertFalse(new File(storage, "notes.txt").exists());
        assertTrue(new File(storage, "todo.txt").exists());
        assertEquals("1 files moved", toastText());
        // The cut is done: the clipboard is empty and nothing is left to paste.
        assertTrue(activity.clipboard.isEmpty());
        assertEquals(View.GONE, explorer.floatingButton.getVisibility());
        idleMenu();
        // Null rather than hidden: once the clipboard is empty the paste item is left out of the
        // menu.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.incolla) == null);
        waitForScan(new File(storage, "Docs/notes.txt"));
    }

    @Test
    public void aCopyShowsItsProgressAndCancelLeavesNoPartFile() throws Exception {
        // A pipe: the copy waits on it until the test writes, so the dialog can be seen and
        // cancelled while the copy runs.
        File slow = new File(storage, "slow.bin");
        // mkfifo must exist on the host and exit with 0; a read of the pipe blocks until something
        // writes to it.
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getAbsolutePath()).start().waitFor());
        // The pipe was made outside the app, so the folder is listed again to show it.
        explorer.refreshFiles(storage);
        waitForList();
        select("slow.bin");
        tapMenu(R.id.copia);
        openFolder("Docs");
        // The supplier given to runService below turns true once the progress view exists and
        // shows a file name, so the service runs on its own thread and stays blocked on the pipe
        // while the dialog is checked.
        explorer.floatingButton.performClick();
        // Start and file messages shown: name, from, to and the count among the total.
        runService(() -> explorer.operation.folderView != null
                && explorer.operation.folderView.get().fileNameText.getText().length() > 0);
        CopyProgressView view = explorer.operation.folderView.get();
        assertEquals("slow.bin", view.fileNameText.getText().toString());
        assertEquals("From: " + storage.getAbsolutePath(), view.sourceText.getText().toString());
        assertEquals("To: " + new File(storage, "Docs").getAbsolutePath(), view.destinationText.getText().toString());
        // One file among one in total; the two spaces belong to the expected text.
        assertEquals("Total  1/1", view.totalCountText.getText().toString());

        // The dialog's button handler runs the listener from the main looper: idled before
        // the copy gets its bytes.
        explorer.operation.alertDialog.get().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Writing ten bytes and closing the pipe ends the read, so the copy thread moves on and
        // meets the cancel.
        try (FileOutputStream out = new FileOutputStream(slow)) {
            out.write(new byte[10]);
        }
        // Both waits poll because the copy ends on its worker thread; no Docs/slow.bin may remain.
        waitUntil(() -> ShadowToast.getLatestToast() != null && toastText().equals("Operation cancelled"));
        waitUntil(() -> !new File(storage, "Docs/slow.bin").exists());
    }

    @Test
    public void filesPastedIntoTheirOwnFolderAreCopiedUnderAFreeNameWithoutAsking() throws IOException {
        select("notes.txt");
        tapMenu(R.id.copia);
        // The floating button is clicked without opening another folder, so the paste goes into
        // the folder the file came from.
        explorer.floatingButton.performClick();
        runService(null);

        // No conflict dialog is answered: the copy goes straight to the first numbered name.
        assertEquals("new notes", read("notes (001).txt"));
        waitForScan(new File(storage, "notes (001).txt"));
    }

    @Test
    public void aFileIsCopiedToAChosenFolderAndNameAndAnExistingOneOverwrittenOnceConfirmed() throws IOException {
        select("notes.txt");
        // copia_in asks for a folder and a name instead of going through the clipboard.
        tapMenu(R.id.copia_in);
        saveAs("Docs", "copy.txt");
        runService(null);
        assertEquals("new notes", read("Docs/copy.txt"));
        // the second copy's scan is of the same file: this one's is awaited and its record cleared
        waitForScan(new File(storage, "Docs/copy.txt"));
        ShadowMediaScannerConnection.reset();

        select("todo.txt");
        tapMenu(R.id.copia_in);
        saveAs("Docs", "copy.txt");
        // A second copy to the same name is not numbered; the app asks to overwrite, and the
        // message holds the file name.
        AlertDialog confirm = latestDialog();
        assertEquals("copy.txt already exists: overwrite it?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runService(null);
        assertEquals("new todo", read("Docs/copy.txt"));
        waitForScan(new File(storage, "Docs/copy.txt"));
    }

    @Test
    public void severalFilesCopiedToAChosenFolderLandInThatFolder() throws IOException {
        select("notes.txt", "todo.txt");
        tapMenu(R.id.copia_in);
        // The name typed is notes.txt, yet the assertions show each file landing in Music under
        // its own name.
        saveAs("Music", "notes.txt");
        runService(null);
        assertEquals("new notes", read("Music/notes.txt"));
        assertEquals("new todo", read("Music/todo.txt"));
        waitForScan(new File(storage, "Music/notes.txt"), new File(storage, "Music/todo.txt"));
    }

    @Test
    public void aFileSharedByAnotherAppIsSavedInTheChosenFolder() throws IOException {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(storage, "notes.txt")));
        // The package manager resolves the share intent to ActivitySalvaFile, so a plain-text
        // stream reaches it.
        assertEquals(ActivitySalvaFile.class.getName(), app.getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo.name);
        // Built with the share intent, the activity opens the same folder chooser that saveAs
        // drives.
        ActivitySalvaFile saver = Robolectric.buildActivity(ActivitySalvaFile.class, send).setup().get();
        saveAs("Docs", "shared.txt");
        runService(null);

        assertEquals("new notes", read("Docs/shared.txt"));
        // After the save the activity finishes itself.
        assertTrue(saver.isFinishing());
        waitForScan(new File(storage, "Docs/shared.txt"));
    }

    // ---- the way there ---- //

    /** In the folder chooser: opens the folder, types the name and saves. */
    static void saveAs(String folder, String name) {
        // A one-element array, so the lambda below can hand the dialog back.
        Dialog[] chooser = new Dialog[1];
        // The storage chooser, when it shows: the first storage (where the files are).
        idle();
        // The list is copied first, since clicking a storage can show a new dialog while it is
        // walked; when no storage chooser is showing, the loop clicks nothing.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
            if (d.isShowing() && d.findViewById(R.id.listview) instanceof ListView) {
                ListView storages = d.findViewById(R.id.listview);
                storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
                idle();
            }
        // The folder chooser counts only once its name field exists and its list has an adapter;
        // if several match, the last one wins.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.edit_text_nome_file) != null
                        && ((ListView) d.findViewById(R.id.list_view)).getAdapter() != null)
                    chooser[0] = d;
            return chooser[0] != null;
        });
        ListView list = chooser[0].findViewById(R.id.list_view);
        // Rows hold File items; the folder is clicked by name with a null view, and if no name
        // matches nothing is clicked and the wait below is never met.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((File) list.getAdapter().getItem(i)).getName().equals(folder))
                list.performItemClick(null, i, i);
        TextView path = chooser[0].findViewById(R.id.text_view_path);
        // The path text ends with the folder once the chooser has moved into it, so the name is
        // typed only after that.
        waitUntil(() -> path.getText().toString().endsWith("/" + folder));
        ((EditText) chooser[0].findViewById(R.id.edit_text_nome_file)).setText(name);
        ((AlertDialog) chooser[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the save button posted, so a later overwrite question or service start can be
        // found.
        idle();
    }

    /**
     * mkdirs makes any missing parents, for example Music for Music/song.mp3; for root files the
     * parent already exists and nothing changes.
     */
    private void write(String path, String text) throws IOException {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the whole file back as UTF-8, the same charset write uses.
     */
    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(storage, path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Waits until the newest dialog is a showing AlertDialog that has the conflict message view,
     * then checks its text and returns it to be answered.
     */
    private AlertDialog conflictDialog(String message) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview_messaggio) != null);
        AlertDialog dialog = latestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.textview_messaggio)).getText().toString());
        return dialog;
    }

    /**
     * Waits for the copy service the app asked to start and runs it as the system does: at once,
     * or, when the test must see it running, on its own worker thread until the screen shows it.
     */
    private void runService(java.util.function.BooleanSupplier running) {
        // Peeking leaves the request queued; getNextStartedService then removes it, so the next
        // call sees the next start.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CopiaService.class.getName(), intent.getComponent().getClassName());
        // Only create() here: the intent is handled below, either on this thread or on a worker.
        IntentServiceController<CopiaService> service = Robolectric.buildIntentService(CopiaService.class, intent).create();
        if (running == null) {
            // handleIntent runs onHandleIntent on this thread, so the copy is over when it
            // returns.
            service.handleIntent();
            waitForList();
            return;
        }
        // As the system does: onHandleIntent on a worker thread (Robolectric would run it on this one).
        new Thread(() -> {
            try {
                // onHandleIntent is protected, so it is reached by reflection and made accessible.
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service.get(), intent);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }).start();
        // Returns once the screen shows the copy; the worker thread may still be running.
        waitUntil(running);
    }

    private void openFolder(String name) {
        row(name).performClick();
        waitForList();
    }

    private void select(String... names) {
        // A long click starts selection with the first name and plain clicks add the rest; names
        // must not be empty.
        row(names[0]).performLongClick();
        for (int i = 1; i < names.length; i++)
            row(names[i]).performClick();
        idleMenu();
    }

    private void tapMenu(int id) {
        // Idling before makes the menu reflect the selection, and idling after lets the item's
        // handler run; the assert fails when no item with that id is found and handled.
        idleMenu();
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        idleMenu();
    }

    private View row(String name) {
        // The adapter position is the name's index among the displayed files; the assert message
        // names the missing file.
        int position = shownNames().indexOf(name);
        assertTrue(name, position >= 0);
        RecyclerView list = explorer.recyclerView;
        // Scrolling and idling bind the row, so findViewHolderForAdapterPosition does not return
        // null for a row that was off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (File f : explorer.adapter.displayedFiles)
            names.add(f.getName());
        return names;
    }

    private void waitForList() {
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
    }
}
