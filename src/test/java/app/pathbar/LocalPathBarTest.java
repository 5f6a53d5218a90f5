/*
 * Builds the small view tree LocalPathBar needs, a HorizontalScrollView holding an icon and the
 * path_layout row, then checks the crumbs it adds to path_layout for various paths. Each crumb is
 * a child view with a name text and a chevron. Clicking a crumb passes that crumb's folder to the
 * listener given at construction, whose folders are collected in clicked.
 */
package app.pathbar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The explorer's path bar: one crumb per folder from the base directory down to the path shown,
 * the base under its own name, a chevron between crumbs, and a tap on a crumb opens that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPathBarTest {
    private LinearLayout pathLayout;
    private LocalPathBar pathBar;
    private final List<File> clicked = new ArrayList<>();

    @Before
    public void makeBar() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the part of the explorer's layout the path bar looks up
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.image_view_icona);
        pathLayout = new LinearLayout(activity);
        pathLayout.setId(R.id.path_layout);
        content.addView(icon);
        content.addView(pathLayout);
        scrollView.addView(content);
        // Attached to the activity so the views belong to a window.
        activity.setContentView(scrollView);

        // The click listener receives the folder of the tapped crumb.
        pathBar = new LocalPathBar(scrollView, clicked::add);
    }

    @Test
    public void crumbsRunFromTheFileSystemRootByDefault() {
        // With no base folder set, the first crumb is "/" and each folder below it gets its own
        // crumb.
        pathBar.showPath(new File("/storage/emulated/0/Music"));
        assertEquals(Arrays.asList("/", "storage", "emulated", "0", "Music"), crumbs());
    }

    @Test
    public void crumbsStartAtTheStorageUnderItsNameAndOpenTheirFolder() {
        File storage = new File("/storage/emulated/0");
        // The base folder is shown under the label given here instead of its own name, and nothing
        // above it is shown.
        pathBar.setDirectory(storage, "Internal storage");
        pathBar.showPath(new File(storage, "Music/Rock"));

        assertEquals(Arrays.asList("Internal storage", "Music", "Rock"), crumbs());
        assertEquals(View.VISIBLE, chevron(0).getVisibility());
        assertEquals(View.VISIBLE, chevron(1).getVisibility());
        // Only the last crumb hides its chevron.
        assertEquals(View.GONE, chevron(2).getVisibility());

        crumb(1).performClick();
        crumb(0).performClick();
        // Each crumb opens its own folder: the Music crumb gives the Music folder, and the label
        // crumb gives the storage itself.
        assertEquals(Arrays.asList(new File(storage, "Music"), storage), clicked);

        // the storage itself shows one crumb; no path clears the bar
        pathBar.showPath(storage);
        assertEquals(Arrays.asList("Internal storage"), crumbs());
        pathBar.showPath(null);
        // A null path empties path_layout entirely.
        assertEquals(0, pathLayout.getChildCount());
    }

    /**
     * Collects the crumb texts in layout order.
     */
    private List<String> crumbs() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pathLayout.getChildCount(); i++)
            names.add(crumb(i).getText().toString());
        return names;
    }

    private TextView crumb(int i) {
        return pathLayout.getChildAt(i).findViewById(R.id.textview_nome_cartella);
    }

    private View chevron(int i) {
        return pathLayout.getChildAt(i).findViewById(R.id.imageview_chevron);
    }
}
