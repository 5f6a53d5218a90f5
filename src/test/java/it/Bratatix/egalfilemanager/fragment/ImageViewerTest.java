/*
 * Drives the image viewer activity under Robolectric against a small folder made fresh for each
 * test. setUp points the app's storage at that folder, registers the png and txt MIME types, and
 * writes three black PNGs of known sizes plus a three-byte text file. Each test reaches the viewer
 * in one of two ways: by tapping through the explorer, or through open(), which builds the viewer
 * from a VIEW intent and stores it in the viewer field. Tests then fire toolbar items through
 * menu(), and check the pager, the toolbar, dialogs, toasts, and the activities or services the
 * app asked to start. page() and menu() read the viewer field, so they only work after a viewer
 * has been built.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.manager.views.StorageItemView;
import app.device.FileUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.thread.EliminaService;
import it.Bratatix.egalfilemanager.widget.Widget;
import it.Bratatix.egalfilemanager.widget.WidgetPinnedReceiver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The image viewer opened by a VIEW intent on images made here (three in one folder, a text file
 * beside them), from the explorer or as another app opens it, and each item of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * The rule gives each test a new folder that is removed afterwards, so files one test creates
     * or deletes never reach another test.
     */
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    /**
     * Set by open() or directly by a test; menu() and page() read it, so they must not run before
     * it is assigned.
     */
    private ActivityImageViewer viewer;

    @Before
    public void setUp() throws IOException {
        // Touch mode is set before any activity is built, so the views start in the same state a
        // finger-driven device gives them.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        storage = folders.newFolder("storage");
        // Makes the temporary folder the storage root the app lists, the first row of the home
        // screen's storage list.
        FragmentFilesExplorerTest.useStorage(storage);
        // Registers both extensions with the shadow MimeTypeMap, so that types looked up from file
        // names resolve to image/png and text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        // The images are written out of name order and with different sizes; the later checks
        // expect the name order a, b, c and the 6 x 4 size of b.png.
        image(new File(storage, "b.png"), 6, 4);
        image(new File(storage, "a.png"), 4, 2);
        image(new File(storage, "c.png"), 2, 2);
        // Three zero bytes: a file that is not an image, placed beside the images in the same
        // folder.
        Files.write(new File(storage, "notes.txt").toPath(), new byte[3]);
    }

    @Test
    public void anImageTappedInTheExplorerOpensInTheViewerWhichPagesThroughItsFolder() {
        // setup() takes the activity through create, start and resume, so the home screen's
        // fragment exists when the next line reads it.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        idle();
        FragmentFilesExplorer explorer = (FragmentFilesExplorer) main.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        // The folder is listed off the main thread, so the test polls until the progress layout is
        // hidden.
        waitUntil(() -> explorer.progressLayout.getVisibility() == View.GONE);
        RecyclerView list = explorer.recyclerView;
        // The adapter position of b.png; its view holder exists only because the four entries fit
        // on screen without scrolling.
        int position = explorer.adapter.displayedFiles.indexOf(new File(storage, "b.png"));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Tapping a file shows a dialog listing the apps that can open it; exactly one entry, the
        // app's own viewer, is expected.
        ListView apps = latestDialog().findViewById(R.id.listview);
        assertEquals(1, apps.getAdapter().getCount());
        apps.getAdapter().getView(0, null, apps).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // viewer from that intent itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), opened.getComponent().getClassName());

        viewer = Robolectric.buildActivity(ActivityImageViewer.class, opened).setup().get();
        idle();
        // Only the images are paged, sorted by name, so notes.txt is left out and b.png, written
        // first, sits at index 1.
        assertEquals(Arrays.asList(new File(storage, "a.png"), new File(storage, "b.png"), new File(storage, "c.png")), viewer.adapter.files);
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Image viewer", viewer.getSupportActionBar().getTitle().toString());
        // a swipe to the next page
        viewer.pager.setCurrentItem(2);
        idle();
        assertEquals(new File(storage, "c.png"), viewer.adapter.getFile(viewer.pager.getCurrentItem()));
        // The image loads asynchronously, so the test waits until the page of c.png has a
        // drawable.
        waitUntil(() -> page(new File(storage, "c.png")).getDrawable() != null);
    }

    @Test
    public void anotherAppsFileUriOpensAndATapTogglesTheToolbarWhichHidesItselfAfter3Seconds() {
        // A file Uri such as another app would send; c.png is the last of a, b, c, so the pager
        // starts on index 2.
        open(Uri.fromFile(new File(storage, "c.png")));
        assertEquals(2, viewer.pager.getCurrentItem());

        // Each tap on the page toggles the toolbar: the first hides it, the second shows it again.
        page(new File(storage, "c.png")).performClick();
        assertEquals(View.GONE, viewer.toolbar.getVisibility());
        page(new File(storage, "c.png")).performClick();
        assertEquals(View.VISIBLE, viewer.toolbar.getVisibility());
        // Visible after 2.9 s but hidden after 3.1 s, so the auto-hide delay falls between those
        // two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, viewer.toolbar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, viewer.toolbar.getVisibility());
    }

    @Test
    public void aNonImageOrAMissingFileShowsTheErrorLayout() {
        // Two failing inputs: a text file declared as text/plain, and a content Uri whose
        // authority no provider in this test serves.
        viewer = Robolectric.buildActivity(ActivityImageViewer.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(storage, "notes.txt")), "text/plain")).setup().get();
        assertEquals(View.VISIBLE, viewer.errorLayout.getVisibility());
        viewer = Robolectric.buildActivity(ActivityImageViewer.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://elsewhere/x.png"), "image/png")).setup().get();
        assertEquals(View.VISIBLE, viewer.errorLayout.getVisibility());
        // With the error layout shown, the pager is hidden.
        assertEquals(View.GONE, viewer.pager.getVisibility());
    }

    @Test
    public void rotateLeftAndRightTurnThePage() {
        open(Uri.fromFile(new File(storage, "a.png")));
        // Rotation is checked on the page view: right adds 90, then two lefts give 90 - 90 - 90 =
        // -90.
        menu(R.id.ruota_destra);
        assertEquals(90f, page(new File(storage, "a.png")).getRotation(), 0);
        menu(R.id.ruota_sinistra);
        menu(R.id.ruota_sinistra);
        assertEquals(-90f, page(new File(storage, "a.png")).getRotation(), 0);
        // The image file is still present after the turns.
        assertTrue(new File(storage, "a.png").exists());
    }

    @Test
    public void shareSendsTheShownImage() {
        open(Uri.fromFile(new File(storage, "b.png")));
        menu(R.id.condividi);
        // The started activity is a chooser; the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream Uri is mapped back to a File to confirm that it points at the image being
        // shown.
        assertEquals(new File(storage, "b.png"), FileUtils.fileFromUri(app, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void deleteRemovesTheFileAndItsPageAndTheLastPageStepsBack() {
        open(Uri.fromFile(new File(storage, "c.png")));
        // Deletes c.png, the last of the three pages.
        menu(R.id.elimina);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming starts EliminaService, which Robolectric only records; the test builds the
        // service and runs handleIntent on this thread.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(EliminaService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(EliminaService.class, intent).create().handleIntent();
        // The viewer drops the page only after the service has removed the file, so the test polls
        // for a count of two.
        waitUntil(() -> viewer.adapter.getCount() == 2);

        assertFalse(new File(storage, "c.png").exists());
        assertEquals(Arrays.asList(new File(storage, "a.png"), new File(storage, "b.png")), viewer.adapter.files);
        // c.png was at index 2; once it is removed only two pages remain, and the pager steps back
        // to index 1, the new last page.
        assertEquals(1, viewer.pager.getCurrentItem());
    }

    @Test
    public void anImageInTheAppsCacheFolderIsNotDeleted() throws IOException {
        // A file under the app's own cache directory; delete refuses it, so no service is started
        // and the file stays.
        File cached = new File(app.getCacheDir(), "shared.png");
        image(cached, 2, 2);
        open(Uri.fromFile(cached));
        menu(R.id.elimina);
        assertEquals("The operation could not be completed", toastText());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(cached.exists());
    }

    /**
     * Robolectric's own WallpaperManager shadow names a class of a later SDK and cannot load on
     * this one: the real WallpaperManager runs instead.
     */
    @Implements(WallpaperManager.class)
    public static class RealWallpaperManager {
    }

    @Test
    @Config(shadows = RealWallpaperManager.class)
    public void setAsWallpaperOpensTheSystemCropperAndTellsTheResult() {
        // The system string config_wallpaperCropperPackage names the cropper's package; an
        // activity called Cropper is registered in it, with a filter for
        // ACTION_CROP_AND_SET_WALLPAPER on content Uris, so the crop intent resolves.
        ComponentName cropper = new ComponentName(app.getString(android.content.res.Resources.getSystem()
                .getIdentifier("config_wallpaperCropperPackage", "string", "android")), "Cropper");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);
        open(Uri.fromFile(new File(storage, "a.png")));
        menu(R.id.imposta_sfondo);
        // The menu item first asks for confirmation; the positive button sends the crop request.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The request is started for a result, and its data Uri maps back to a.png.
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, crop.getAction());
        assertEquals(new File(storage, "a.png"), FileUtils.fileFromUri(app, crop.getData()));

        // Feeding RESULT_OK back into the viewer makes it show the success toast.
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("Wallpaper set", toastText());
    }

    @Test
    public void mediaInfoShowsTheImageSize() {
        open(Uri.fromFile(new File(storage, "b.png")));
        menu(R.id.media_info);
        TextView key = latestDialog().findViewById(R.id.textview_key);
        TextView value = latestDialog().findViewById(R.id.textview_value);
        assertEquals("Resolution", key.getText().toString());
        // b.png was written as 6 by 4 pixels in setUp.
        assertEquals("6 x 4", value.getText().toString());
    }

    /** The launcher's confirmation of the pin is sent by Robolectric's AppWidgetManager. */
    @Test
    public void pinningAddsAHomeScreenWidgetForTheImageWhichATapOpens() {
        // With pinning reported as supported, the menu item's pin request goes ahead.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        open(Uri.fromFile(new File(storage, "b.png")));
        menu(R.id.collegamento_home);
        // Exactly one widget of the Widget provider exists after the pin.
        int[] ids = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Widget.class));
        assertEquals(1, ids.length);
        // Once the looper has idled, the pinned widget's file path is found in widget_settings
        // under "file_" plus the widget id.
        idle();
        assertEquals(new File(storage, "b.png").getPath(),
                app.getSharedPreferences("widget_settings", 0).getString("file_" + ids[0], null));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[0]);
        assertEquals("b.png", ((TextView) widget.findViewById(R.id.widget_textview)).getText().toString());
        // the file icon, then Glide's thumbnail of the 6 x 4 image
        android.widget.ImageView icon = widget.findViewById(R.id.widget_imageview);
        // The icon starts as ico_file; the test waits until it is replaced by the loaded
        // thumbnail.
        waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.ico_file);
        android.graphics.Bitmap thumbnail = ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap();
        // Checks the 6:4 aspect ratio by cross-multiplying, with no integer division: a 6 x 4
        // bitmap gives 24 = 24, and a 3 x 2 bitmap gives 12 = 12.
        assertEquals(6 * thumbnail.getHeight(), 4 * thumbnail.getWidth());

        // A click on the widget's view fires its PendingIntent, which opens ActivityMain with
        // action file_explorer and the image's path.
        widget.performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        assertEquals("file_explorer", tap.getAction());
        assertEquals(new File(storage, "b.png").getAbsolutePath(), tap.getStringExtra("directory_to_show"));
        // an explicit mutability (Android 12 and later refuse a PendingIntent without): the launcher adds the id to the pin's
        assertTrue((shadowOf(PendingIntent.getBroadcast(app, 0, new Intent(app, WidgetPinnedReceiver.class),
                PendingIntent.FLAG_NO_CREATE)).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so a non-null result
        // proves the tap intent was registered under the widget id as its request code.
        assertNotNull(PendingIntent.getActivity(app, ids[0], tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        // Starting the main activity with the tap intent shows the chooser for the file, and its
        // first entry opens the viewer on b.png.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, tap).setup().get();
        idle();
        ListView apps = latestDialog().findViewById(R.id.listview);
        apps.getAdapter().getView(0, null, apps).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImageViewer.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(storage, "b.png"), FileUtils.fileFromUri(app, opened.getData()));
    }

    @Test
    public void theSlideshowWrapsRoundAndStopOrBackEndsIt() {
        // Starting on c.png, the last page, so the slideshow's first turn must wrap round to page
        // 0.
        open(Uri.fromFile(new File(storage, "c.png")));
        menu(R.id.presentazione);
        // While the slideshow runs, the toolbar shows stop in place of the slideshow item.
        assertNotNull(viewer.toolbar.getMenu().findItem(R.id.stop));
        // the first page turn after 1.5 s: from the last page to the first
        waitUntil(() -> viewer.pager.getCurrentItem() == 0);
        // Stopping turns slideshowRunning off, shows a toast, and brings the slideshow item back.
        menu(R.id.stop);
        assertFalse(viewer.slideshowRunning);
        assertEquals("Slideshow stopped", toastText());
        assertNotNull(viewer.toolbar.getMenu().findItem(R.id.presentazione));

        menu(R.id.presentazione);
        // Clearing the toasts makes the check below read a toast from the back press, not the one
        // left over from the earlier stop.
        ShadowToast.reset();
        // The first back press only stops the running slideshow; a second one finishes the
        // activity.
        viewer.onBackPressed();
        assertFalse(viewer.slideshowRunning);
        assertEquals("Slideshow stopped", toastText());
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    // ---- helpers ---- //

    private void open(Uri uri) {
        // Always declares image/png, whatever the file is, and runs the viewer through create,
        // start and resume.
        viewer = Robolectric.buildActivity(ActivityImageViewer.class, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png"))
                .setup().get();
        idle();
    }

    private void menu(int id) {
        // The looper runs for 150 ms before and after the action, so the toolbar menu is built and
        // the action's posted work has run; performIdentifierAction returns false for an item it
        // did not handle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(viewer.toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The page showing the file. */
    private android.widget.ImageView page(File file) {
        // Pages are tagged with their File; findViewWithTag finds only pages the pager has built,
        // and returns null for any other.
        return (android.widget.ImageView) viewer.pager.findViewWithTag(file);
    }

    private static void image(File file, int width, int height) throws IOException {
        // ImageIO.write returns false when no writer exists for the format, so the assertion
        // catches an image that was not written.
        assertTrue(ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file));
    }

    private static String toastText() {
        // The toast uses its own layout, so its text is read from that view; with no toast shown,
        // getLatestToast gives null and this line throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }
}
