/*
 * Runs the whole app to check that an .apk in a file list gets its app's icon. The package manager
 * is primed to report a package and a red icon for one archive path, and the home screen's first
 * storage is tapped to open the explorer. The test then waits for the list to show the file, and
 * after that until the centre pixel of that row's icon is red, which only the registered app icon
 * provides. Every wait idles the main looper and gives up after 10 seconds.
 */
package e.a.c.thumbnail.loader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.manager.views.StorageItemView;

import com.bumptech.glide.Glide;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;
import it.Bratatix.egalfilemanager.fragment.FragmentMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Thumbnails in the file lists: an .apk file shows its app's icon, read from the archive by the
 * app's own Glide model loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    @Test
    public void anApkShowsItsAppIconInTheFileList() throws IOException {
        // Glide is one per process: an earlier test's one would still serve that test's app.
        Glide.tearDown();
        String appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        // Cuts the app folder at "/Android/data/" to get the storage root; for a path like
        // <root>/Android/data/<package>/files it keeps <root>.
        File storage = new File(appFiles.substring(0, appFiles.indexOf("/Android/data/")));
        FragmentFilesExplorerTest.useStorage(storage);
        File apk = new File(storage, "tool.apk");
        // The package info for this path is set on the package manager below, so these 100 zero
        // bytes only give the list a file to show.
        Files.write(apk.toPath(), new byte[100]);
        // what the package manager reads from that archive: its package and the package's icon
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tool";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        // A solid red square, so any pixel of it tells it apart from the list's default apk icon.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        ((StorageItemView) FragmentMain.instance.archiveLayout.getChildAt(0)).rootLayout.performClick();
        idle();
        FragmentFilesExplorer explorer = (FragmentFilesExplorer) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        waitUntil(() -> explorer.adapter.displayedFiles.contains(apk));
        // The row is found by using the apk's index in displayedFiles as the adapter position.
        RecyclerView.ViewHolder holder = explorer.recyclerView.findViewHolderForAdapterPosition(explorer.adapter.displayedFiles.indexOf(apk));
        ImageView iconView = holder.itemView.findViewById(R.id.iconaImageView);
        // the list's apk icon until the app's icon replaces it
        waitUntil(() -> {
            Bitmap shown = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles before each check, so the first check already sees posted work. The sleep between
     * rounds gives Glide's background threads time to finish loading.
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
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
