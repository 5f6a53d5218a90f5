/*
 * Builds zip and RAR archives in a temporary storage folder and opens them from the local
 * explorer. The tests browse entries, follow breadcrumbs, open one entry and extract into the Out
 * folder. Extraction goes through the estrai menu, the storage list when it shows, the folder
 * chooser and a confirmation. The EstraiService intent that this starts is then run by hand with
 * buildIntentService, and the toast and the written files are checked. The RAR 4 file is written
 * byte by byte by rar and block.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitForScan;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.FileItem;
import app.core.manager.views.StorageItemView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.thread.EstraiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Zip and rar archives made here, opened from the local explorer: browsed, an entry opened, the
 * archive or one folder of it extracted into a chosen folder (the service run as the system would).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentZipExplorerTest {
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    /**
     * Started services are read from the application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    private ActivityMain activity;

    @Before
    public void setUp() throws IOException {
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        // The shadow MimeTypeMap has no types of its own; this mapping gives cat.jpg an image
        // type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // Out is the extraction target that every test chooses in the folder chooser.
        assertTrue(new File(storage, "Out").mkdir());
    }

    @Test
    public void aZipIsBrowsedAnEntryOpenedAndTheWholeArchiveExtracted() throws IOException {
        // folders named only in the entries' paths, as many zips have them
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, "archive.zip")))) {
            // There are no directory entries, so the explorer must derive docs and inner from the
            // entry paths alone.
            for (String[] entry : new String[][]{{"docs/readme.txt", "read me"}, {"docs/inner/deep.txt", "deep"}, {"cat.jpg", "meow"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(UTF_8));
            }
        }
        FragmentZipExplorer explorer = openArchive("archive.zip");
        // At the top level only docs and cat.jpg appear, with the folder first.
        assertEquals(Arrays.asList("docs", "cat.jpg"), shownNames(explorer));
        assertEquals(Arrays.asList("archive.zip"), crumbs(explorer));
        tap(explorer, "docs");
        assertEquals(Arrays.asList("inner", "readme.txt"), shownNames(explorer));
        tap(explorer, "inner");
        assertEquals(Arrays.asList("deep.txt"), shownNames(explorer));
        assertEquals(Arrays.asList("archive.zip", "docs", "inner"), crumbs(explorer));
        // Tapping the first crumb jumps straight back to the archive root from two levels down.
        tapCrumb(explorer, "archive.zip");
        assertEquals(Arrays.asList("docs", "cat.jpg"), shownNames(explorer));

        // an entry is extracted to the cache and opened in the app chosen (the image viewer)
        tap(explorer, "cat.jpg");
        // Waits for the app chooser, which has a listview, then picks its first app.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && latestDialog().findViewById(R.id.listview) != null);
        ListView apps = latestDialog().findViewById(R.id.listview);
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), opened.getComponent().getClassName());
        assertEquals("cat.jpg", opened.getData().getLastPathSegment());
        // Opening an entry first writes it into the cache directory under its own name.
        assertEquals("meow", read(new File(activity.getCacheDir(), "cat.jpg")));

        extractInto("Out", "Extract archive.zip into " + new File(storage, "Out") + "? Files with the same names are replaced.");
        // Three files; the two folders from the paths are created but not counted.
        assertEquals("3 files extracted", toastText());
        assertEquals("read me", read(new File(storage, "Out/docs/readme.txt")));
        assertEquals("deep", read(new File(storage, "Out/docs/inner/deep.txt")));
        assertEquals("meow", read(new File(storage, "Out/cat.jpg")));
        // Waits for the media scan of every extracted file.
        waitForScan(new File(storage, "Out/docs/readme.txt"), new File(storage, "Out/docs/inner/deep.txt"), new File(storage, "Out/cat.jpg"));
    }

    @Test
    public void aRarIsBrowsedAnEntryExtractedToTheCacheAndOneFolderExtracted() throws IOException {
        // Name and text pairs with backslash paths, with null marking a folder; unlike the zip,
        // the folders are real entries.
        rar(new File(storage, "archive.rar"), "docs", null, "docs\\inner", null, "docs\\inner\\deep.txt", "deep",
                "docs\\readme.txt", "read me", "top.txt", "top");
        FragmentZipExplorer explorer = openArchive("archive.rar");
        assertEquals(Arrays.asList("docs", "top.txt"), shownNames(explorer));
        tap(explorer, "docs");
        assertEquals(Arrays.asList("inner", "readme.txt"), shownNames(explorer));
        assertEquals(Arrays.asList("archive.rar", "docs"), crumbs(explorer));

        File cached = new File(activity.getCacheDir(), "readme.txt");
        tap(explorer, "readme.txt");
        // Polled because the entry is written to the cache away from the main thread.
        waitUntil(() -> cached.exists() && read(cached).equals("read me"));
        // then opened: in the app, or first the chooser of apps, closed here
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                || latestDialog().findViewById(R.id.listview) != null);
        // Closes the app chooser if it is open, so it does not cover the dialogs extractInto looks
        // for.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().dismiss();

        // the folder shown is extracted, under its own name
        extractInto("Out", "Extract docs into " + new File(storage, "Out") + "? Files with the same names are replaced.");
        assertEquals("2 files extracted", toastText());
        assertEquals("read me", read(new File(storage, "Out/docs/readme.txt")));
        assertEquals("deep", read(new File(storage, "Out/docs/inner/deep.txt")));
        assertFalse(new File(storage, "Out/top.txt").exists());
        waitForScan(new File(storage, "Out/docs/readme.txt"), new File(storage, "Out/docs/inner/deep.txt"));
    }

    @Test
    public void aFileThatIsNoArchiveIsTold() throws IOException {
        // A .zip file holding plain text: the explorer shows the error message and its empty view.
        Files.write(new File(storage, "broken.zip").toPath(), "not a zip".getBytes(UTF_8));
        FragmentZipExplorer explorer = openArchive("broken.zip");
        assertEquals("The operation could not be completed",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, explorer.emptyView.getVisibility());
    }

    // ---- the way there ---- //

    private FragmentZipExplorer openArchive(String name) {
        // The activity is built here rather than in setUp, after setUp has set the storage and
        // written the files.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        idle();
        FragmentFilesExplorer files = (FragmentFilesExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitUntil(() -> files.progressLayout.getVisibility() == View.GONE);
        // -1 stays when no name matches, and row() then fails on it; with duplicate names, the
        // last match wins.
        int position = -1;
        for (int i = 0; i < files.adapter.displayedFiles.size(); i++)
            if (files.adapter.displayedFiles.get(i).getName().equals(name)) position = i;
        row(files.recyclerView, position).performClick();
        idle();
        FragmentZipExplorer explorer = (FragmentZipExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
        return explorer;
    }

    /** "estrai", the storage, then the folder in the chooser; confirmed, the service runs. */
    private void extractInto(String folder, String question) {
        // The menu is settled before the estrai item is performed; the item must be handled.
        idleMenu();
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.estrai, 0));
        idle();
        // the storage chooser, when it shows: the first storage (where the files are)
        if (latestDialog().findViewById(R.id.listview) instanceof ListView) {
            ListView storages = latestDialog().findViewById(R.id.listview);
            storages.performItemClick(storages.getAdapter().getView(0, null, storages), 0, 0);
        }
        // A one-cell array, so the lambda can hand the chooser out.
        Dialog[] chooser = new Dialog[1];
        waitUntil(() -> {
            // Looks for a showing dialog whose list_view has an adapter; the last such dialog
            // wins.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.list_view) != null
                        && ((ListView) d.findViewById(R.id.list_view)).getAdapter() != null)
                    chooser[0] = d;
            return chooser[0] != null;
        });
        ListView list = chooser[0].findViewById(R.id.list_view);
        // Clicks by position with no view, on every entry named like the folder.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((File) list.getAdapter().getItem(i)).getName().equals(folder))
                list.performItemClick(null, i, i);
        TextView path = chooser[0].findViewById(R.id.text_view_path);
        // Waits until the chooser's path ends in "/Out", meaning it has entered the folder.
        waitUntil(() -> path.getText().toString().endsWith("/" + folder));
        ((AlertDialog) chooser[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog confirm = latestDialog();
        // The confirmation must name the archive or folder and the full target path exactly.
        assertEquals(question, ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The intent is only recorded by the shadow; buildIntentService with handleIntent runs the
        // service on the test thread.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(EstraiService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(EstraiService.class, intent).create().handleIntent();
        // The toast with the count appears once the service has finished.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    private static List<String> shownNames(FragmentZipExplorer explorer) {
        List<String> names = new ArrayList<>();
        for (FileItem entry : explorer.shownEntries)
            names.add(entry.getName());
        return names;
    }

    private static List<String> crumbs(FragmentZipExplorer explorer) {
        List<String> names = new ArrayList<>();
        // One crumb per child of the path bar, read from its folder-name text.
        for (int i = 0; i < explorer.pathBar.pathLayout.getChildCount(); i++)
            names.add(((TextView) explorer.pathBar.pathLayout.getChildAt(i).findViewById(R.id.textview_nome_cartella)).getText().toString());
        return names;
    }

    private static void tap(FragmentZipExplorer explorer, String name) {
        // A missing name gives index -1, which row() rejects.
        row(explorer.recyclerView, shownNames(explorer).indexOf(name)).performClick();
        idle();
    }

    private static void tapCrumb(FragmentZipExplorer explorer, String name) {
        explorer.pathBar.pathLayout.getChildAt(crumbs(explorer).indexOf(name)).findViewById(R.id.textview_nome_cartella).performClick();
        idle();
    }

    /**
     * Scrolling and idling bind the holder; findViewHolderForAdapterPosition returns null for a
     * position that is not bound.
     */
    private static View row(RecyclerView list, int position) {
        assertTrue(position >= 0);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Wraps IOException unchecked so it can be called inside the waitUntil lambdas.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A RAR 4 archive, files stored: name and text pairs, a null text for a folder. */
    private static void rar(File file, String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'R', 'a', 'r', '!', 0x1a, 7, 0});
        // One block with a six-byte zero body comes before the entries.
        block(out, 0x73, 0, new byte[6], new byte[0]);
        // Steps two at a time; an odd count of arguments would fail reading entries[i + 1].
        for (int i = 0; i < entries.length; i += 2) {
            byte[] name = entries[i].getBytes(UTF_8);
            // A folder carries no data, so its CRC32 is that of zero bytes.
            byte[] data = entries[i + 1] == null ? new byte[0] : entries[i + 1].getBytes(UTF_8);
            CRC32 crc = new CRC32();
            crc.update(data);
            // sizes, host (Windows), CRC, DOS time, version 2.0, stored, name length, attributes
            ByteBuffer body = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(data.length).putInt(data.length).put((byte) 2).putInt((int) crc.getValue())
                    .putInt(0x5a210000).put((byte) 20).put((byte) 0x30).putShort((short) name.length)
                    .putInt(entries[i + 1] == null ? 0x10 : 0x20).put(name);
            // Folder entries get extra flag bits and a different attribute value from files; the
            // data follows the header.
            block(out, 0x74, 0x8000 | (entries[i + 1] == null ? 0xe0 : 0), body.array(), data);
        }
        // A closing block with no body ends the archive.
        block(out, 0x7b, 0x4000, new byte[0], new byte[0]);
        Files.write(file.toPath(), out.toByteArray());
    }

    /** A block: CRC (low 16 bits of the header's CRC32), type, flags, header size, body, data. */
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] body, byte[] data) {
        // Type, flags and size make 5 bytes; the size field adds the 2 CRC bytes, so it reads 7 +
        // body. For "top.txt" the body is 25 + 7 = 32, giving 39.
        ByteBuffer header = ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
        CRC32 crc = new CRC32();
        // The CRC covers those header bytes but not the data; its low 16 bits are written low byte
        // first.
        crc.update(header.array());
        out.write((int) crc.getValue() & 0xff);
        out.write((int) (crc.getValue() >> 8) & 0xff);
        out.write(header.array(), 0, header.array().length);
        out.write(data, 0, data.length);
    }
}
