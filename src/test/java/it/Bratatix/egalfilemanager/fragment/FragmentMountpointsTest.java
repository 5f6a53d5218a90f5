/*
 * Robolectric test of the mount points screen. It opens Tools from the drawer and picks the sixth
 * entry. It then compares the list with /proc/mounts as the machine running the test reports it:
 * one row per line, and for the first line with key=value options, the mount point, type, RO/RW
 * flag and option table.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tools, mount points (pro edition): the mounts the root shell (the stand-in su) reads from
 * /proc/mounts, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMountpointsTest {

    @Test
    public void theMountsAreListedWithFileSystemModeAndOptions() throws IOException {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs work the activity posted before the edition is changed and the menu used.
        idle();
        // the pro edition, set here by code only
        ((MyApplication) activity.getApplication()).appEdition.edition = 3902;
        // Opens Tools, which replaces the fragment at anchor_point.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_strumenti, 0);
        idle();
        ListView tools = ((FragmentTools) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point)).listView;
        // The sixth tools entry leads to the mount points screen, as the title check below shows.
        tools.performItemClick(tools.getAdapter().getView(5, null, tools), 5, 5);
        idle();
        FragmentMountpoints mounts = (FragmentMountpoints) activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
        assertEquals("Mount points", activity.getSupportActionBar().getTitle().toString());

        List<String> lines = Files.readAllLines(Paths.get("/proc/mounts"));
        // One adapter row per line of the file, in the same order, so index n below names the same
        // mount in both.
        assertEquals(lines.size(), mounts.listView.getAdapter().getCount());
        // "device mount-point type options 0 0": a mount with key=value options
        int n = 0;
        // Field 3 holds the options. /proc/mounts needs at least one line with "=" there, or the
        // loop runs past the end.
        while (!lines.get(n).split(" ")[3].contains("="))
            n++;
        String[] mount = lines.get(n).split(" ");
        View row = mounts.listView.getAdapter().getView(n, null, mounts.listView);
        assertEquals(mount[0], text(row, R.id.textview_mountpoint));
        assertEquals(mount[2], text(row, R.id.textview_filesystem));
        // RO only when the options begin with "ro,"; anything else counts as RW.
        assertEquals(mount[3].startsWith("ro,") ? "RO" : "RW", text(row, R.id.textview_permessi));
        // a row for each key=value option, one for the others
        TableLayout table = row.findViewById(R.id.tablelayout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            shown.add(text(table.getChildAt(i), R.id.textview_chiave) + " " + text(table.getChildAt(i), R.id.textview_valore));
        List<String> plain = new ArrayList<>();
        for (String option : mount[3].split(","))
            if (option.contains("="))
                assertTrue(shown.toString(), shown.contains(option.replace("=", ": ")));
            else
                plain.add(option);
        // The options without "=" share one row: "rw" and "nosuid" give "Params: rw, nosuid".
        assertTrue(shown.toString(), shown.contains("Params: " + String.join(", ", plain)));

        // the list takes the focus a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(mounts.listView.hasFocus());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
