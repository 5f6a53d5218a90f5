/*
 * Opens FileChooserDialog and StorageChooserDialog on a real activity and a temporary folder tree,
 * then acts on them through their views and dialog buttons, the way a user would. Listing and
 * folder creation finish off the test thread. Every step that starts one is therefore followed by
 * polling: the main looper is idled until the chooser's progress bar is gone, and only then are
 * rows read. Both dialogs report to listeners that append to the shared chosen list, so each test
 * asserts on everything picked so far, in order.
 */
package app.filemanager.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.dialog.LoadingDialog;

import e.a.c.storage.StorageItem;

import it.Bratatix.egalfilemanager.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The storage and file chooser dialogs on folders made here: what they list, where they go and
 * what they hand back for each chooser type, and the new-folder row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooserDialogsTest {
    /**
     * A fresh folder is made for each test, so tests can create and change files freely.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private File root;
    /**
     * Every file or storage root the listeners report, in the order they were reported.
     */
    private final List<File> chosen = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // A started activity gives the dialogs a window to show in.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = tmp.newFolder("docs");
        // The tree has the folders beta, Alpha (holding inner.txt), empty and .hidden, and the
        // files notes.txt, a.txt and .secret.txt; names mix cases, and hidden entries are included
        // so that order and filtering can both be checked.
        assertTrue(new File(root, "beta").mkdir());
        assertTrue(new File(root, "Alpha").mkdir());
        assertTrue(new File(root, "Alpha/inner.txt").createNewFile());
        assertTrue(new File(root, "empty").mkdir());
        assertTrue(new File(root, ".hidden").mkdir());
        assertTrue(new File(root, "notes.txt").createNewFile());
        assertTrue(new File(root, "a.txt").createNewFile());
        assertTrue(new File(root, ".secret.txt").createNewFile());
    }

    @Test
    public void fileChooserListsFoldersFirstAndReturnsTheTappedFile() {
        // Type 2 is the one this test drives as a file chooser.
        FileChooserDialog chooser = open(2, root);

        // Folders, then files, each by name ignoring case; hidden entries are left out.
        assertEquals(Arrays.asList("Alpha", "beta", "empty", "a.txt", "notes.txt"), rowNames(chooser));
        // Row 0 is a folder and row 3 is the first file, so each icon is compared with the
        // drawable resource it was created from.
        assertEquals(R.drawable.file_chooser_cartella, rowIcon(chooser, 0));
        assertEquals(R.drawable.file_chooser_file, rowIcon(chooser, 3));
        assertEquals(root.getAbsolutePath(), chooser.pathView.getText().toString());

        // Tapping a folder opens it and the list reloads to its one file; tapping that file then
        // puts its full path in the path view.
        tapRow(chooser, "Alpha");
        assertEquals(Arrays.asList("inner.txt"), rowNames(chooser));
        tapRow(chooser, "inner.txt");
        File inner = new File(root, "Alpha/inner.txt");
        assertEquals(inner.getAbsolutePath(), chooser.pathView.getText().toString());

        pressOk(chooser);
        // OK hands back the tapped file, not the folder it sits in.
        assertEquals(Arrays.asList(inner), chosen);
    }

    @Test
    public void folderChooserShowsEmptyFoldersGoesUpAndReturnsTheOpenFolder() {
        FileChooserDialog chooser = open(0, new File(root, "empty"));
        // An empty folder shows the empty view in place of the list.
        assertEquals(View.VISIBLE, chooser.emptyView.getVisibility());
        assertEquals(View.GONE, chooser.listView.getVisibility());

        // The view with id layout_cartella_superiore opens the parent folder, here root, whose
        // list is not empty.
        clickAndWait(chooser, R.id.layout_cartella_superiore);
        assertEquals(View.GONE, chooser.emptyView.getVisibility());
        assertEquals(root, chooser.currentDir);

        // A tapped file neither opens nor selects anything in the folder chooser.
        tapRow(chooser, "notes.txt");
        // The path view still shows the folder, so the tap on the file changed nothing.
        assertEquals(root.getAbsolutePath(), chooser.pathView.getText().toString());
        // beta is a folder, so this tap opens it, and that open folder is what OK returns.
        tapRow(chooser, "beta");

        pressOk(chooser);
        assertEquals(Arrays.asList(new File(root, "beta")), chosen);
    }

    @Test
    public void saveAsChooserTakesTheNameFromTheFieldWithoutSlashes() {
        // Built by hand rather than through open, so that defaultName is set before the dialog is
        // created.
        FileChooserDialog chooser = new FileChooserDialog(activity, 1);
        chooser.defaultName = "report.txt";
        show(chooser, root);
        // The name field starts out holding defaultName.
        assertEquals("report.txt", chooser.fileNameEdit.getText().toString());

        tapRow(chooser, "notes.txt");
        // Tapping an existing file copies its name into the field.
        assertEquals("notes.txt", chooser.fileNameEdit.getText().toString());

        chooser.fileNameEdit.setText("sub/new.txt");
        pressOk(chooser);
        // The slash is dropped rather than treated as a folder step: "sub/new.txt" becomes
        // "subnew.txt" in the open folder.
        assertEquals(Arrays.asList(new File(root, "subnew.txt")), chosen);
    }

    @Test
    public void newFolderRowCreatesTheFolderOrSaysWhyNot() {
        FileChooserDialog chooser = open(0, root);

        // A new valid name creates the folder on disk, adds its row and confirms with a toast.
        newFolder(chooser, "Photos");
        assertTrue(new File(root, "Photos").isDirectory());
        assertTrue(rowNames(chooser).contains("Photos"));
        assertEquals("Folder created", latestToastText());

        // The same name a second time fails with a message dialog instead.
        newFolder(chooser, "Photos");
        assertEquals("A folder with this name already exists", latestMessage());

        // A name containing ':' is refused, and no entry of that name appears on disk.
        newFolder(chooser, "a:b");
        assertEquals("The name is not valid", latestMessage());
        assertFalse(new File(root, "a:b").exists());
    }

    @Test
    public void storageChooserListsTheStoragesAndSkipsTheDialogForOne() {
        File sd = new File(root, "beta");
        StorageChooserDialog chooser = new StorageChooserDialog(activity);
        // Two storages, the second rooted at the beta folder, so showOrSelect has a choice to
        // offer and must show the list dialog.
        chooser.storages = Arrays.asList(
                new StorageItem(R.drawable.file_chooser_cartella, "Internal", root, 1000, 0),
                new StorageItem(R.drawable.file_chooser_cartella, "Card", sd, 1001, 0));
        chooser.listener = new StorageChooserDialog.StorageChooserListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onPathSelected(File rootDirectory) {
                chosen.add(rootDirectory);
            }
        };
        chooser.showOrSelect();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Row 1 is built straight from the adapter to check that it shows the storage's name and
        // its root path.
        ListAdapter adapter = chooser.listView.getAdapter();
        View row = adapter.getView(1, null, chooser.listView);
        assertEquals("Card", ((TextView) row.findViewById(R.id.text_view_nome)).getText().toString());
        assertEquals(sd.getAbsolutePath(), ((TextView) row.findViewById(R.id.text_view_path)).getText().toString());

        // A tap on row 1 reports that storage's root and dismisses the dialog; idle lets the work
        // queued on the main looper run before the checks.
        chooser.listView.performItemClick(row, 1, 1);
        idle();
        assertEquals(Arrays.asList(sd), chosen);
        assertFalse(dialog.isShowing());

        // With a single storage its root is chosen at once, and no dialog is shown.
        StorageChooserDialog single = new StorageChooserDialog(activity);
        single.storages = Arrays.asList(chooser.storages.get(0));
        single.listener = chooser.listener;
        single.showOrSelect();
        assertEquals(Arrays.asList(sd, root), chosen);
        // The latest dialog is still the first one, so no new dialog was made; chosen now holds
        // the first pick, then root.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    // ---- helpers ---- //

    private FileChooserDialog open(int type, File dir) {
        FileChooserDialog chooser = new FileChooserDialog(activity, type);
        show(chooser, dir);
        return chooser;
    }

    /**
     * Sets the folder and a listener that records picks, then creates and shows the dialog, and
     * waits for the first listing before any row is read.
     */
    private void show(FileChooserDialog chooser, File dir) {
        chooser.currentDir = dir;
        chooser.listener = new FileChooserDialog.FileChooserListener() {
            @Override
            public void onFileSelected(File file) {
                chosen.add(file);
            }

            @Override
            public void onCancel() {
            }
        };
        AlertDialog dialog = chooser.create();
        dialog.show();
        waitForList(chooser);
    }

    /**
     * Builds each row's view fresh from the adapter and reads the text of its view with id
     * image_view_file, in adapter order.
     */
    private static List<String> rowNames(FileChooserDialog chooser) {
        List<String> names = new ArrayList<>();
        ListView list = chooser.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.image_view_file)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the drawable resource id the row's icon was created from, as Robolectric's drawable
     * shadow records it, so it can be compared with R.drawable values.
     */
    private static int rowIcon(FileChooserDialog chooser, int position) {
        View row = chooser.listView.getAdapter().getView(position, null, chooser.listView);
        ImageView icon = row.findViewById(R.id.image_view_icona);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds the row by its shown name and clicks it through the ListView, so the dialog's own item
     * click handling runs; a missing name fails with that name.
     */
    private void tapRow(FileChooserDialog chooser, String name) {
        int position = rowNames(chooser).indexOf(name);
        assertTrue(name, position >= 0);
        ListView list = chooser.listView;
        View row = list.getAdapter().getView(position, null, list);
        // Checked before the click, while currentDir is still the folder that holds the row,
        // because opening a folder changes currentDir.
        boolean folder = new File(chooser.currentDir, name).isDirectory();
        list.performItemClick(row, position, position);
        // Only a folder starts a new listing, so only then is there anything to wait for.
        if (folder)
            waitForList(chooser);
    }

    /**
     * The buttons above the list share a parent layout with the path view, so they are looked up
     * from there.
     */
    private void clickAndWait(FileChooserDialog chooser, int id) {
        ((View) chooser.pathView.getParent()).findViewById(id).performClick();
        waitForList(chooser);
    }

    private void pressOk(FileChooserDialog chooser) {
        // Takes the most recently shown dialog, which here must be the chooser's own.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks the new-folder row, types the name into the dialog that opens and presses OK, then
     * waits for the task's loading dialog to close and afterwards for the list to reload.
     */
    private void newFolder(FileChooserDialog chooser, String name) {
        ((View) chooser.pathView.getParent()).findViewById(R.id.layout_nuova_cartella).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.editText)).setText(name);
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The task shows a loading dialog while it runs and closes it when done.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof LoadingDialog && d.isShowing())
                    return false;
            return true;
        });
        waitForList(chooser);
    }

    /**
     * Toasts here carry a custom view, so the text is read from its textView child.
     */
    private static String latestToastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Reads the message of the latest dialog and requires that dialog to still be showing, since
     * that is where a failed folder creation explains itself.
     */
    private static String latestMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Loading counts as done once the chooser's progress bar is gone.
     */
    private static void waitForList(FileChooserDialog chooser) {
        waitUntil(() -> chooser.progressBar.getVisibility() == View.GONE);
    }

    private static void idle() {
        // Runs the tasks now queued on Robolectric's main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 10000 ms, idling the main looper before each check so results
     * posted from background work are applied; on timeout the test fails instead of hanging.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                // The short sleep gives the background thread time to move on between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
