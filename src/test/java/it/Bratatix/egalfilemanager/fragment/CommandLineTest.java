/*
 * Types commands into the settings' command-line dialog and follows what they start: the device
 * information screen, or a dialog listing accounts, each of which can mail its report and open the
 * privacy policy. setUp registers the media provider, grants the storage permissions and records
 * the Play Store as the app's installer, which the device screen then reports. Started activities
 * are read back in order from the application's shadow, so sentMail() and assertPolicyOpened()
 * must be called in the order the screen fires them. run() reaches the dialog through the settings
 * row, so each command starts from the settings screen that openSettings() opened.
 */
package it.Bratatix.egalfilemanager.fragment;

import static it.Bratatix.egalfilemanager.fragment.FragmentImpostazioniTest.dialogMessage;
import static it.Bratatix.egalfilemanager.fragment.FragmentImpostazioniTest.openSettings;
import static it.Bratatix.egalfilemanager.fragment.FragmentImpostazioniTest.press;
import static it.Bratatix.egalfilemanager.fragment.FragmentImpostazioniTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.providers.media.MediaProvider;

import it.Bratatix.debugutilsx.ActivityInfoDevice;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings' command line: getDeviceInfo() opens the device information screen, getAccounts()
 * (below Android 8) lists the accounts; both mail the report and open the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandLineTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Media store queries from the opened screens need a provider registered under
        // MediaStore's authority to answer them.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device screen's "App installer" row reads this value back.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    @Test
    public void deviceInfoScreenShowsTheSectionsMailsThemOpensThePolicyAndCloses() {
        run(openSettings(), "getDeviceInfo()");
        Intent start = shadowOf(app).getNextStartedActivity();
        // The screen is built from the exact intent the command started, so its extras reach it as
        // they would on a device.
        ActivityInfoDevice screen = Robolectric.buildActivity(ActivityInfoDevice.class, start).setup().get();
        // Report lines end in "\r\n", so the checks include that ending.
        assertTrue(text(screen, R.id.generalInfoTextView).contains("Model: " + Build.MODEL + "\r\n"));
        String appSection = text(screen, R.id.appInfoTextView);
        assertTrue(appSection.startsWith("App package name: " + app.getPackageName() + "\r\nApp type: Free\r\n"));
        assertTrue(appSection.contains("App installer: com.android.vending\r\n"));

        screen.findViewById(R.id.sendButton).performClick();
        // The send button starts a chooser around a mail whose text contains the app section word
        // for word.
        String mail = sentMail();
        assertTrue(mail.contains("Device info:\r\n\r\n") && mail.contains(appSection));
        screen.findViewById(R.id.privacyPolicyTextView).performClick();
        assertPolicyOpened();
        screen.findViewById(R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountsAreAskedForThenListedMailedAndThePolicyOpens() {
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("zoe@mail.example", "com.example"));
        shadowOf(accounts).addAccount(new Account("ann@mail.example", "com.example"));
        ActivityMain activity = openSettings();
        // the command lists accounts only below Android 8: the device reports 7.1 from here on
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        run(activity, "getAccounts()");
        // Without GET_ACCOUNTS the first try only asks for the permission, with that request code.
        assertEquals(85, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The lower-case spelling still runs, so commands are matched without regard to case.
        run(activity, "getaccounts()");
        // Accounts come out in name order, "ann" before "zoe" though added the other way, each
        // followed by a blank line.
        String list = "ann@mail.example\n\nzoe@mail.example\n\n";
        assertEquals(list, dialogMessage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The account mail puts the list first and the device section after it.
        assertTrue(sentMail().startsWith("Accounts info:\r\n\r\n" + list + "\r\n\r\n\r\nDevice info:"));
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertPolicyOpened();
    }

    @Test
    public void otherCommandsAndAccountsFromAndroid8OnGetANotice() {
        ActivityMain activity = openSettings();
        run(activity, "ls");
        // An unknown command gets a notice dialog instead of being run.
        assertEquals("Command is not valid!", dialogMessage());
        run(activity, "getAccounts()");
        // Without the SDK override the device here is at Android 8 or later, so getAccounts() is
        // refused.
        assertEquals("This Android version does not support getAccounts() function.", dialogMessage());
    }

    /** Taps the settings' command line row, types the command and confirms. */
    private static void run(ActivityMain activity, String command) {
        row(activity, R.string.command_line).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commandEditText)).setText(command);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(ActivityInfoDevice screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the mail the last started chooser offers to the developer's address. */
    private String sentMail() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void assertPolicyOpened() {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected address is read from the app's resources rather than written out here.
        assertEquals(app.getString(R.string.privacy_policy_url), view.getDataString());
    }
}
