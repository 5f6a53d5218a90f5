package it.Bratatix.egalfilemanager.fragment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.transfer.CloudSource;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the FTP tests do as a user: start the app, open the FTP row, tap, wait. */
final class FtpUi {
    private FtpUi() {
    }

    /** The app as FragmentMainTest starts it, on a storage root in this test's temporary folder. */
    static ActivityController<ActivityMain> startHome() {
        String appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        FragmentFilesExplorerTest.useStorage(new File(appFiles.substring(0, appFiles.indexOf("/Android/data/"))));
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return controller;
    }

    /** Saves a server in the preferences, as FtpServerDialog does. */
    static CloudSource saveServer(String key, int port, String password, int protocol, String path) {
        CloudSource server = new CloudSource();
        server.host = "127.0.0.1";
        server.port = port;
        server.username = FtpTestServer.USER;
        server.password = password;
        server.protocol = protocol;
        server.path = path;
        RuntimeEnvironment.getApplication().getSharedPreferences("auth_ftp", Context.MODE_PRIVATE)
                .edit().putString(key, server.toString()).commit();
        return server;
    }

    /** The home screen's FTP row. */
    static FragmentServerFtp openServers(ActivityMain activity) {
        FragmentMain.instance.getView().findViewById(R.id.layout_ftp).performClick();
        idle();
        return (FragmentServerFtp) current(activity);
    }

    /** Taps a server of the list and waits for its first folder. */
    static FragmentFtpExplorer connect(ActivityMain activity, int row) {
        FragmentServerFtp servers = (FragmentServerFtp) current(activity);
        ListView list = servers.listViewServerFtp;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitUntil(() -> current(activity) instanceof FragmentFtpExplorer);
        return waitForList(activity);
    }

    static FragmentFtpExplorer waitForList(ActivityMain activity) {
        waitUntil(() -> current(activity) instanceof FragmentFtpExplorer
                && ((FragmentFtpExplorer) current(activity)).progressLayout.getVisibility() == View.GONE);
        return (FragmentFtpExplorer) current(activity);
    }

    static Fragment current(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point);
    }

    /** The names the explorer shows, top to bottom. */
    static List<String> names(FragmentFtpExplorer explorer) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < explorer.adapter.getItemCount(); i++)
            names.add(explorer.adapter.items.get(i).info.name);
        return names;
    }

    /** The action bar's menu, as the user sees it. */
    static Menu menu(ActivityMain activity) {
        // the action bar rebuilds its menu on the next animation frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static void tapMenu(ActivityMain activity, int id) {
        Menu menu = menu(activity);
        assertTrue("menu item not shown", menu.findItem(id) != null && menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            try {
                if (condition.getAsBoolean())
                    return;
            } catch (ClassCastException | NullPointerException | AssertionError e) {
                // What the condition reads is not there yet (no dialog, or another still the latest).
            }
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
