package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FtpUi.current;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.idle;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.latestDialog;
import static it.Bratatix.egalfilemanager.fragment.FtpUi.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.UUID;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * What the LAN tests do as a user, against the samba server that .ci/smb-server runs on
 * 127.0.0.1:445 with the share, user and password of smb-test.properties.
 */
final class LanUi {
    static final Properties SMB = new Properties();

    static {
        try (InputStream in = LanUi.class.getResourceAsStream("/smb-test.properties")) {
            SMB.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // jcifs resolves names by DNS only: no NetBIOS broadcast
        jcifs.Config.setProperty("jcifs.resolveOrder", "DNS");
    }

    static final String HOST = "smb://" + SMB.getProperty("host") + "/";
    static final String SHARE = HOST + SMB.getProperty("share") + "/";
    static final String USER = SMB.getProperty("user");
    static final String PASSWORD = SMB.getProperty("password");

    private LanUi() {
    }

    /** The device's Wi-Fi address is 127.0.0.1, so the scan sweeps 127.0.0.0-254. */
    static void wifiOnLoopback() throws IOException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The home screen's LAN row; waits for the end of the scan. */
    static FragmentServerLan openLan(ActivityMain activity) {
        FragmentMain.instance.getView().findViewById(R.id.layout_lan).performClick();
        idle();
        FragmentServerLan lan = (FragmentServerLan) current(activity);
        waitUntil(() -> !lan.scanning);
        return lan;
    }

    /** Taps a host of the scan's list. */
    static void tapHost(FragmentServerLan lan, int row) {
        ListView list = lan.listView;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** Fills the open log-in dialog (null user: anonymous) and presses OK. */
    static void logIn(String user, String password, boolean save) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        if (user == null) {
            ((CheckBox) dialog.findViewById(R.id.checkbox_anonimo)).setChecked(true);
        } else {
            ((EditText) dialog.findViewById(R.id.edittext_username)).setText(user);
            ((EditText) dialog.findViewById(R.id.edittext_password)).setText(password);
        }
        ((CheckBox) dialog.findViewById(R.id.checkbox_salva_password)).setChecked(save);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static FragmentLanExplorer waitForShare(ActivityMain activity) {
        waitUntil(() -> current(activity) instanceof FragmentLanExplorer
                && ((FragmentLanExplorer) current(activity)).progressLayout.getVisibility() == View.GONE);
        return (FragmentLanExplorer) current(activity);
    }

    /** A new folder of the share for one test, as the test's own SMB client makes it. */
    static SmbFile newTestFolder() throws IOException {
        SmbFile folder = remote("t-" + UUID.randomUUID() + "/");
        folder.mkdir();
        return folder;
    }

    static SmbFile remote(String path) throws IOException {
        return new SmbFile(SHARE + path, new NtlmPasswordAuthentication(null, USER, PASSWORD));
    }
}
