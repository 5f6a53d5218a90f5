/*
 * Exercises ActivityEditorTesti under Robolectric on text files written into a temporary folder
 * that FragmentFilesExplorerTest.useStorage sets up as storage. Each test opens a file the way the
 * explorer does, building the editor from FileOpener's VIEW intent and waiting for its load task.
 * The options menu is then driven through menu(), dialogs are answered through press() and the
 * shared saveAs helper, and the tests check the shown text, the action bar title whose leading "*"
 * marks unsaved changes, the bytes on disk read back as UTF-8, toasts, and the media scan each
 * save causes. setUp gives every test notes.txt with CRLF line ends and Docs/old.txt.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FileOpenAndPropertiesTest.propertiesView;
import static it.Bratatix.egalfilemanager.fragment.FilesCopyTest.saveAs;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitForScan;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.core.manager.views.StorageItemView;
import app.filemanager.dialog.FileOpener;

import e.a.c.storage.StorageItem;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The text editor opened by the VIEW intent the explorer sends for text files made here, and each
 * item of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {
    /**
     * A fresh root per test, deleted after it, so saved files never carry over.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File storage, notes;
    /**
     * The activity last built by open(); each open replaces it.
     */
    private ActivityEditorTesti editor;

    @Before
    public void setUp() throws IOException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        // Lets a .txt file's type be found from its extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        notes = new File(storage, "notes.txt");
        // CRLF line ends and no final line end show how loading rewrites them: the editor shows
        // "one two one\nthree one\n".
        write(notes, "one two one\r\nthree one");
        // write() creates the Docs folder first.
        write(new File(storage, "Docs/old.txt"), "old");
    }

    @Test
    public void aTextFileTappedInTheExplorerOpensReadOnlyAndIsSavedInPlaceOnceEdited() throws IOException {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        idle();
        FragmentFilesExplorer explorer = (FragmentFilesExplorer) main.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
        // The row is found through the adapter's file list, so the order of files does not matter.
        int position = explorer.adapter.displayedFiles.indexOf(notes);
        explorer.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ListView apps = latestDialog().findViewById(R.id.listview);
        // Exactly one app is offered for the text file; tapping it sends the intent that open()
        // replays.
        assertEquals(1, apps.getAdapter().getCount());
        apps.getAdapter().getView(0, null, apps).performClick();
        open(shadowOf(main).getNextStartedActivity());

        // every line ends in "\n"
        assertEquals("one two one\nthree one\n", text());
        // The load's progress dialog is gone once the text is shown.
        assertFalse(editor.loadTask.progressDialog.isShowing());
        assertEquals("notes.txt", title());
        // The file opens read-only: no input type and no salva item until modifica is chosen.
        assertEquals(InputType.TYPE_NULL, editor.editorTesti.getInputType());
        assertFalse(item(R.id.salva).isVisible());
        menu(R.id.modifica);
        assertTrue((editor.editorTesti.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertFalse(item(R.id.modifica).isVisible());
        editor.editorTesti.getText().append("four");
        // The first change puts "*" before the name.
        assertEquals("*notes.txt", title());

        menu(R.id.salva);
        waitUntil(() -> title().equals("notes.txt"));
        assertEquals("File saved", toastText());
        // The text is saved as shown, so the CRLF ends read at load come back as "\n", followed by
        // the appended "four".
        assertEquals("one two one\nthree one\nfour", read(notes));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // The save asks for a media scan of the file; the test waits for it before ending.
        waitForScan(notes);
    }

    @Test
    public void aFileOutsideTheStoragesIsReadThroughTheRootShellAndOneOverAMillionBytesIsRefused() throws IOException {
        // This folder is not under storage, yet its file's text still loads, with a line end added
        // after the last line.
        File system = new File(folders.newFolder("system"), "hosts.txt");
        write(system, "127.0.0.1 localhost");
        open(system);
        assertEquals("127.0.0.1 localhost\n", text());

        File big = new File(storage, "big.txt");
        // 1,000,001 bytes, one over the limit named by the test.
        write(big, "x".repeat(1_000_001));
        open(big);
        assertEquals("The file cannot be read", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("", text());
        // After the refusal the text stays empty and the menu has no modifica item, so item()
        // returns null.
        assertNull(item(R.id.modifica));
    }

    @Test
    public void saveAsWritesTheChosenFolderAndNameAndOverwritesAFileOnlyOnceConfirmed() throws IOException {
        open(notes);
        menu(R.id.modifica);
        editor.editorTesti.setText("copied");
        menu(R.id.salva_con_nome);
        saveAs("Docs", "copy.txt");
        // The title takes the new name once the copy is written.
        waitUntil(() -> title().equals("copy.txt"));
        assertEquals("copied", read(new File(storage, "Docs/copy.txt")));
        // The original keeps its CRLF bytes, as save-as writes only the chosen file.
        assertEquals("one two one\r\nthree one", read(notes));

        editor.editorTesti.setText("new");
        menu(R.id.salva_con_nome);
        saveAs("Docs", "old.txt");
        // old.txt is already there, so writing waits for this confirmation.
        assertEquals("old.txt already exists: overwrite it?", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> title().equals("old.txt"));
        assertEquals("new", read(new File(storage, "Docs/old.txt")));
        // Both saves asked for a scan, and both are awaited.
        waitForScan(new File(storage, "Docs/copy.txt"), new File(storage, "Docs/old.txt"));
    }

    @Test
    public void aSaveThatCannotBeWrittenIsToldAndTheChangesStayUnsaved() {
        // root mode: the root shell is asked to copy what the app cannot write itself
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("root_explorer", true).commit();
        open(notes);
        menu(R.id.modifica);
        editor.editorTesti.getText().append("!");
        // a folder nobody may create files in
        saveAsFromTheRoot("sys", "notes.txt");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The file could not be saved", toastText());
        assertEquals("*notes.txt", title());
        // The failed save leaves no notes.txt in the app's cache folder.
        assertFalse(new File(app.getCacheDir(), "notes.txt").exists());

        // a file that opens but takes no byte (a full device)
        ShadowToast.reset();
        saveAsFromTheRoot("dev", "full");
        // The device file already exists, so the overwrite question comes first and is confirmed.
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The file could not be saved", toastText());
        // After the failure the editor still counts the text as changed and still points at
        // notes.txt, not the target.
        assertTrue(editor.modificato);
        assertEquals(notes, editor.file);
    }

    @Test
    public void findNextAndPreviousSelectTheMatchesInTurn() {
        open(notes);
        menu(R.id.ricerca);
        assertEquals(View.VISIBLE, editor.layoutRicerca.getVisibility());
        editor.editTextRicerca.setText("one");
        View next = editor.findViewById(R.id.layout_ricerca_avanti), previous = editor.findViewById(R.id.layout_ricerca_indietro);
        next.performClick();
        // The shown text is "one two one\nthree one\n", so "one" starts at 0, 8 and 18.
        assertSelection(0);
        next.performClick();
        assertSelection(8);
        next.performClick();
        assertSelection(18);
        next.performClick();
        // After the last match, next wraps to the first.
        assertSelection(0);
        previous.performClick();
        // From the first match, previous wraps to the last; the second previous goes back to 8.
        assertSelection(18);
        previous.performClick();
        // the text changed: its matches are found again
        editor.editorTesti.getText().delete(0, 8);
        next.performClick();
        assertSelection(0);

        editor.editTextRicerca.setText("four");
        next.performClick();
        // With no match for "four" a toast is shown.
        assertEquals("Not found", toastText());
        // The same item hides the search bar again.
        menu(R.id.ricerca);
        assertEquals(View.GONE, editor.layoutRicerca.getVisibility());
    }

    @Test
    public void theTextSizeIsChosenBetween5And25SpAndKept() {
        open(notes);
        menu(R.id.textsize);
        TextView size = latestDialog().findViewById(R.id.textview);
        SeekBar bar = latestDialog().findViewById(R.id.seekBar);
        assertEquals("14 sp", size.getText().toString());
        // Progress p shows p + 5 sp: the default 14 sp sits at 9, and progress 20 gives 25 sp.
        assertEquals(9, bar.getProgress());
        bar.setProgress(20);
        assertEquals("25 sp", size.getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // getTextSize is in pixels: sp times the display's scaled density.
        float sp = app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(25 * sp, editor.editorTesti.getTextSize(), 0.01);

        // A new editor on the same file reads the kept size from the preferences.
        open(notes);
        assertEquals(25 * sp, editor.editorTesti.getTextSize(), 0.01);
        assertEquals(25, PreferenceManager.getDefaultSharedPreferences(app).getInt("editor_text_size", 0));
    }

    @Test
    public void propertiesShowTheFile() {
        open(notes);
        menu(R.id.proprieta);
        assertEquals("notes.txt", propertiesView().nameView.getText().toString());
        // The path line shows the folder that holds the file, not the file itself.
        assertEquals("Path: " + storage.getAbsolutePath(), propertiesView().pathView.getText().toString());
    }

    @Test
    public void aNewFileIsEditedAtOnceAndSavedUnderAChosenName() throws IOException {
        open(notes);
        menu(R.id.nuovo_file);
        // nuovo_file finishes this editor and starts another for a new file.
        assertTrue(editor.isFinishing());
        open(shadowOf(editor).getNextStartedActivity());
        assertEquals("New file.txt", title());
        // A new file opens in editing mode, with no modifica step.
        assertTrue(editor.editing);
        editor.editorTesti.setText("hello");
        // The new file has no place yet, so salva asks for a folder and name, answered by saveAs.
        menu(R.id.salva);
        saveAs("Docs", "hello.txt");
        waitUntil(() -> title().equals("hello.txt"));
        assertEquals("hello", read(new File(storage, "Docs/hello.txt")));
        waitForScan(new File(storage, "Docs/hello.txt"));
    }

    @Test
    public void unsavedChangesAreSavedDroppedOrKeptWhenClosingOrStartingANewFile() throws IOException {
        open(notes);
        menu(R.id.modifica);
        editor.editorTesti.getText().append("!");
        editor.onBackPressed();
        assertEquals("The changes are not saved yet", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // Cancelling the question keeps the editor open with its changes.
        latestDialog().cancel();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer drops the changes and closes; the file keeps its original bytes.
        assertTrue(editor.isFinishing());
        assertEquals("one two one\r\nthree one", read(notes));

        open(notes);
        menu(R.id.modifica);
        editor.editorTesti.getText().append("!");
        menu(R.id.nuovo_file);
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive answer saves first and keeps this editor open, so the title loses its "*".
        waitUntil(() -> title().equals("notes.txt"));
        assertFalse(editor.isFinishing());
        editor.editorTesti.getText().append("?");
        menu(R.id.nuovo_file);
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer drops "?" and goes on to the new file, whose intent carries the
        // nuovo_file extra.
        assertTrue(editor.isFinishing());
        assertTrue(shadowOf(editor).getNextStartedActivity().getBooleanExtra("nuovo_file", false));
        // On disk is the saved "!" without the dropped "?".
        assertEquals("one two one\nthree one\n!", read(notes));
        // the next save's scan is of the same file: this one's is awaited and its record cleared
        waitForScan(notes);
        ShadowMediaScannerConnection.reset();

        open(notes);
        menu(R.id.modifica);
        editor.editorTesti.getText().append("#");
        editor.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> editor.isFinishing());
        // The reopened text gained a final "\n" after "!", then "#" was appended and saved on
        // closing.
        assertEquals("one two one\nthree one\n!\n#", read(notes));
        waitForScan(notes);
    }

    // ---- helpers ---- //

    /** Opens the file as the explorer does (FileOpener's VIEW intent) and waits for the read. */
    private void open(File file) {
        // FileOpener builds the same VIEW intent the explorer sends, with the text/plain type.
        open(new FileOpener(app).viewIntent(file, "text/plain"));
    }

    private void open(Intent intent) {
        editor = Robolectric.buildActivity(ActivityEditorTesti.class, intent).setup().get();
        // loadTask is null when there is nothing to read; otherwise the wait lasts until the read
        // is done.
        waitUntil(() -> editor.loadTask == null || editor.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        // The menu is settled so later menu() and item() calls see its items.
        idleMenu();
    }

    /** Picks the root folder "/" in the storage chooser, then a folder under it and a name. */
    private void saveAsFromTheRoot(String folder, String name) {
        menu(R.id.salva_con_nome);
        ListView storages = latestDialog().findViewById(R.id.listview);
        // The last entry of the storage chooser is the root folder "/", which the next line
        // checks.
        int root = storages.getAdapter().getCount() - 1;
        assertEquals(new File("/"), ((StorageItem) storages.getAdapter().getItem(root)).file);
        // Tapping it is replayed through the list with the row's own view.
        storages.performItemClick(storages.getAdapter().getView(root, null, storages), root, root);
        idle();
        saveAs(folder, name);
    }

    private void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    private void menu(int id) {
        // Idling before lets the menu reflect the current state; idling after runs the dialogs and
        // tasks the action starts.
        idleMenu();
        assertTrue(shadowOf(editor).getOptionsMenu().performIdentifierAction(id, 0));
        idleMenu();
    }

    private MenuItem item(int id) {
        // Returns null when the menu has no item with this id.
        return shadowOf(editor).getOptionsMenu().findItem(id);
    }

    private String text() {
        return editor.editorTesti.getText().toString();
    }

    private String title() {
        return editor.getSupportActionBar().getTitle().toString();
    }

    private void assertSelection(int start) {
        assertEquals(start, editor.editorTesti.getSelectionStart());
        // A selection spans exactly the query, for example 8 to 11 for "one".
        assertEquals(start + editor.editTextRicerca.length(), editor.editorTesti.getSelectionEnd());
    }

    private static void write(File f, String text) throws IOException {
        // Parent folders are created first, so paths such as Docs/old.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        // Read back as UTF-8 bytes so line ends are compared exactly, CRLF included.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
