package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FtpUi.*;
import static it.Bratatix.egalfilemanager.fragment.LanUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.util.ArrayList;
import java.util.List;

import lib.common.filemanager.lan.LanCredentials;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The LAN row: the scan of the Wi-Fi subnet (here 127.0.0.0/24) and the log-in to the SMB server
 * it finds on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentServerLanTest {

    @Before
    public void onLoopback() throws Exception {
        // Runs before each test builds its activity, so the scan the screen starts covers the
        // loopback subnet.
        wifiOnLoopback();
    }

    @Test
    public void theScanFindsTheServerAndASavedLoginOpensItDirectly() throws Exception {
        ActivityMain activity = startHome().get();
        FragmentServerLan lan = openLan(activity);
        assertEquals("Local network", activity.getSupportActionBar().getTitle().toString());
        // one answer among the 255 addresses; the progress line goes away
        List<String> hosts = new ArrayList<>();
        // The scan's results as paths; the list must be exactly [HOST], one answer among the 255
        // addresses.
        for (int i = 0; i < lan.adapter.getCount(); i++)
            hosts.add(lan.adapter.getSmbFile(i).getPath());
        assertEquals(List.of(HOST), hosts);
        // The search layout is gone once the scan has ended.
        assertEquals(View.GONE, lan.searchLayout.getVisibility());

        tapHost(lan, 0);
        logIn(USER, PASSWORD, true);
        FragmentLanExplorer explorer = waitForShare(activity);
        assertEquals(HOST, explorer.currentPath);
        List<String> shares = new ArrayList<>();
        for (int i = 0; i < explorer.adapter.getItemCount(); i++)
            shares.add(explorer.adapter.displayedFiles.get(i).getName());
        // Share names end with "/"; the message prints the whole list when the assert fails.
        assertTrue(shares.toString(), shares.contains(SMB.getProperty("share") + "/"));

        // saved with the password encrypted by the app's own key
        String saved = activity.getSharedPreferences("auth_smb", Context.MODE_PRIVATE).getString(HOST, null);
        JSONObject json = new JSONObject(saved);
        assertEquals(USER, json.getString("username"));
        // The stored value differs from the plain password, yet the cipher of a LanCredentials for
        // HOST turns it back into PASSWORD.
        assertNotEquals(PASSWORD, json.getString("password"));
        assertEquals(PASSWORD, new LanCredentials(activity, HOST, null, null).cipher.decrypt(json.getString("password")));

        // back on the list, which scans again
        activity.onBackPressed();
        idle();
        FragmentServerLan back = (FragmentServerLan) current(activity);
        // Returning starts a new scan; tapping position 0 needs that scan to have filled the
        // adapter again.
        waitUntil(() -> !back.scanning);
        tapHost(back, 0);
        // No logIn call here: the saved entry must open the shares by itself, with smbPassword
        // equal to PASSWORD.
        FragmentLanExplorer again = waitForShare(activity);
        assertEquals(PASSWORD, again.smbPassword);
    }

    @Test
    public void aWrongPasswordAsksAgainWithTheErrorAndGuestsGetIn() {
        ActivityMain activity = startHome().get();
        FragmentServerLan lan = openLan(activity);
        tapHost(lan, 0);
        AlertDialog first = (AlertDialog) latestDialog();
        // The first login dialog keeps its error line hidden.
        assertEquals(View.GONE, first.findViewById(R.id.textview_errore).getVisibility());
        logIn(USER, "wrong", true);
        // Waits for a different dialog that has an error line and is showing, which comes after
        // the failed attempt.
        waitUntil(() -> latestDialog() != first && latestDialog().findViewById(R.id.textview_errore) != null
                && latestDialog().isShowing());
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.textview_errore).getVisibility());
        // a failed login saves nothing
        assertTrue(activity.getSharedPreferences("auth_smb", Context.MODE_PRIVATE).getAll().isEmpty());

        // Null user and password with false: the explorer opens with smbUser null and at least one
        // share.
        logIn(null, null, false);
        FragmentLanExplorer explorer = waitForShare(activity);
        assertEquals(null, explorer.smbUser);
        assertTrue(explorer.adapter.getItemCount() > 0);
    }
}
