/*
 * Exercises the app backup tool against a temporary storage folder and three packages registered
 * in Robolectric's package manager. Each package's sourceDir points at an APK written by install()
 * holding "<label in lower case> apk". setUp empties the extra SD cards, installs the packages and
 * only then builds the main activity, so the apps exist before the list loads. open() walks from
 * the drawer to Tools and on to the backup row, and both open() and tapMenu() wait for the
 * fragment's progress bar to hide, because the list loads off the main thread. The copy test
 * follows the dialogs from storage choice through the file chooser and overwrite prompt, then runs
 * the copy service by hand.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.idleMenu;
import static it.Bratatix.egalfilemanager.fragment.FilesDeleteRenameTest.toastText;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitForScan;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.thread.CopiaService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * App backup from the Tools screen as the pro edition (set here by code only), with apps installed
 * here in the package manager, each from an APK file made here: two user apps and a system app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentFilesExplorerTest.DeviceStorages.class)
public class BackupAppTest {
    /**
     * Created fresh for each test and deleted after it, so APKs and storage folders do not carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    private ActivityMain activity;

    @Before
    public void setUp() throws IOException {
        // The SD card list is a static field on the shadow class, so entries added by an earlier
        // test would remain without this.
        FragmentFilesExplorerTest.DeviceStorages.sdCards.clear();
        storage = folders.newFolder("storage");
        FragmentFilesExplorerTest.useStorage(storage);
        ((MyApplication) app).appEdition.edition = 3902;
        // Notes gets an installer, weather none and Clock the system flag, so the user list, the
        // system list and the installer row each have a case to show.
        install("org.example.notes", "Notes", "2.1", 0, "com.android.vending");
        install("org.example.weather", "weather", "1.0", 0, null);
        install("org.example.clock", "Clock", "7", ApplicationInfo.FLAG_SYSTEM, null);
        // Built after the installs so that the loaded package list includes the three apps.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
    }

    @Test
    public void theUserOrTheSystemAppsAreListedAndFilteredByName() {
        FragmentBackupApp backup = open();
        // The user list holds the app itself plus Notes and weather; Clock, flagged as a system
        // app, is left out.
        assertEquals(Arrays.asList("Egal File Manager", "Notes", "weather"), names(backup));

        tapMenu(R.id.mostra_app_sistema);
        assertEquals("System apps", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Clock"), names(backup));

        tapMenu(R.id.mostra_app_utente);
        idleMenu();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.filtro).getActionView();
        search.findViewById(R.id.search_button).performClick();
        // "WEA" still finds "weather", so the filter ignores case; passing false sets the text
        // without submitting it.
        search.setQuery("WEA", false);
        assertEquals(Arrays.asList("weather"), names(backup));
    }

    @Test
    public void anAppsDetailsShowItsPackageVersionSdksKindAndInstaller() {
        // Row 1 is Notes, after the app itself at row 0; context entry 1 opens its details.
        contextItem(open(), 1, 1);
        TableLayout table = latestDialog().findViewById(R.id.tablelayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            rows.add(((TextView) table.getChildAt(i).findViewById(R.id.textview_key)).getText() + ": "
                    + ((TextView) table.getChildAt(i).findViewById(R.id.textview_value)).getText());
        // The version code comes from install(): "2.1" with the dot dropped parses to 21; the two
        // SDK rows are the 21 and 34 that install() sets on every package.
        assertEquals(Arrays.asList("Name: Notes", "Package: org.example.notes", "Version: 2.1", "Version code: 21",
                "Minimum SDK: 21", "Target SDK: 34", "Type: User app", "Installed by: com.android.vending"), rows);
    }

    @Test
    public void anAppsApkIsCopiedToTheChosenStorageFolderAndName() throws IOException {
        File sdCard = folders.newFolder("sd");
        new File(sdCard, "Backups").mkdir();
        // A file already holding "old" at the target name forces the name clash that the copy must
        // resolve.
        Files.write(new File(sdCard, "Backups/Notes 2.1.apk").toPath(), "old".getBytes());
        FragmentFilesExplorerTest.DeviceStorages.sdCards.add(sdCard);
        // Context entry 2 on the Notes row starts the backup of its APK.
        contextItem(open(), 1, 2);
        ListView storages = latestDialog().findViewById(R.id.listview);
        // Row 1 of the storage list is the SD card added above, so the chooser opens there.
        storages.performItemClick(storages.getAdapter().getView(1, null, storages), 1, 1);

        AlertDialog[] chooser = new AlertDialog[1];
        // The chooser is ready only once its listing is visible, so the wait takes a showing
        // dialog that has both the file-name field and a visible list.
        waitUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.edit_text_nome_file) != null
                        && d.findViewById(R.id.list_view).getVisibility() == View.VISIBLE)
                    chooser[0] = (AlertDialog) d;
            return chooser[0] != null;
        });
        EditText name = chooser[0].findViewById(R.id.edit_text_nome_file);
        // The suggested name is "<label> <version>.apk": "Notes" and "2.1" give "Notes 2.1.apk".
        assertEquals("Notes 2.1.apk", name.getText().toString());
        ListView files = chooser[0].findViewById(R.id.list_view);
        // Tapping the Backups entry opens that folder; the path label changes later, hence the
        // wait that follows.
        for (int i = 0; i < files.getCount(); i++)
            if (((File) files.getAdapter().getItem(i)).getName().equals("Backups"))
                files.performItemClick(null, i, i);
        TextView path = chooser[0].findViewById(R.id.text_view_path);
        waitUntil(() -> path.getText().toString().endsWith("/Backups"));
        chooser[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the copy's own name is the one that exists
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.textview_messaggio) != null);
        // The prompt names the clashing file, and its positive button goes ahead with the copy.
        assertEquals("Notes 2.1.apk already exists", ((TextView) latestDialog().findViewById(R.id.textview_messaggio)).getText().toString());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The copy is only requested as a service start; the test waits for that request, then
        // runs CopiaService on this thread through handleIntent().
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent copy = shadowOf(app).getNextStartedService();
        assertEquals(CopiaService.class.getName(), copy.getComponent().getClassName());
        Robolectric.buildIntentService(CopiaService.class, copy).create().handleIntent();
        idle();
        // "notes apk" in place of "old" shows the existing file was overwritten by the Notes APK's
        // bytes.
        assertEquals("notes apk", new String(Files.readAllBytes(new File(sdCard, "Backups/Notes 2.1.apk").toPath())));
        assertEquals("1 files copied", toastText());
        waitForScan(new File(sdCard, "Backups/Notes 2.1.apk"));
    }

    // ---- the way there ---- //

    private FragmentBackupApp open() {
        // Tools is reached through the drawer's nav_strumenti entry; row 2 of its list opens App
        // backup.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_strumenti, 0);
        idle();
        ListView tools = ((FragmentTools) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point)).listView;
        tools.performItemClick(tools.getAdapter().getView(2, null, tools), 2, 2);
        idle();
        FragmentBackupApp backup = (FragmentBackupApp) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        assertEquals("App backup", activity.getSupportActionBar().getTitle().toString());
        waitUntil(() -> backup.progressBar.getVisibility() == View.GONE);
        return backup;
    }

    /** Long-presses the app's row and picks the context menu's entry. */
    private void contextItem(FragmentBackupApp backup, int position, int entry) {
        ListView list = backup.listView;
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position.
        assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
        idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Callers number entries from 1; the dialog's list counts from 0.
        menu.getListView().performItemClick(null, entry - 1, entry - 1);
        idle();
    }

    private void tapMenu(int id) {
        idleMenu();
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        // The fragment is looked up again at the anchor and the wait lasts until its progress bar
        // hides, which marks the reloaded list as ready.
        waitUntil(() -> ((FragmentBackupApp) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point))
                .progressBar.getVisibility() == View.GONE);
    }

    private static List<String> names(FragmentBackupApp backup) {
        List<String> names = new ArrayList<>();
        // Reads labels from the adapter, which holds the list after the current kind and filter
        // are applied.
        for (int i = 0; i < backup.adapter.getCount(); i++)
            names.add(backup.adapter.getItem(i).appName);
        return names;
    }

    private void install(String packageName, String label, String version, int flags, String installer) throws IOException {
        File apk = folders.newFile(packageName + ".apk");
        // The content is what the copy test checks: "Notes" writes "notes apk".
        Files.write(apk.toPath(), (label.toLowerCase() + " apk").getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        // The dot is dropped before parsing: "2.1" gives 21, "1.0" gives 10, "7" gives 7.
        info.versionCode = Integer.parseInt(version.replace(".", ""));
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = flags;
        info.applicationInfo.minSdkVersion = 21;
        info.applicationInfo.targetSdkVersion = 34;
        shadowOf(app.getPackageManager()).installPackage(info);
        // With a null installer no installer name is recorded, as for weather and Clock.
        if (installer != null)
            app.getPackageManager().setInstallerPackageName(packageName, installer);
    }
}
