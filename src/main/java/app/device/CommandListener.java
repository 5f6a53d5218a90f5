/*
 * Runs a text command typed into a dialog when its button is clicked. The input is matched
 * case-insensitively against getAccounts() and getDeviceInfo(). The first shows the device account
 * names in a dialog with an option to email a report, the second opens the device info activity,
 * and anything else shows an invalid-command alert.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import it.Bratatix.debugutilsx.ActivityInfoDevice;

// Listener del click sul comando
public class CommandListener implements DialogInterface.OnClickListener {
    public final EditText commandInput;
    public final CommandContext commandContext;

    public CommandListener(CommandContext commandContext, EditText commandInput) {
        this.commandContext = commandContext;
        this.commandInput = commandInput;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String command = commandInput.getText().toString();
        // Matching ignores case but not whitespace, so "GETACCOUNTS()" is accepted while "
        // getAccounts()" falls through to the invalid-command alert.
        if (command.equalsIgnoreCase("getAccounts()")) {
            Activity activity = commandContext.activity;
            AccountsInfo accountsInfo = new AccountsInfo(activity, commandContext.settings);
            // The account list is only attempted below Android O; on O and above a notice is shown
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    // Without GET_ACCOUNTS the system request is started with request code 85,
                    // which comes back to the activity's permission result callback; this listener
                    // shows nothing else in that case.
                    ActivityCompat.requestPermissions((Activity) accountsInfo.context,
                            new String[]{Manifest.permission.GET_ACCOUNTS}, 85);
                } else {
                    String accounts = accountsInfo.getBody();
                    AlertDialog.Builder builder = new AlertDialog.Builder(accountsInfo.context);
                    builder.setTitle("Accounts:");
                    builder.setMessage(accounts);
                    // The report button reuses this AccountsInfo, so the emailed report opens with
                    // the same account list.
                    builder.setPositiveButton("Send to developer", new EmailReportListener(accountsInfo));
                    builder.setNeutralButton("Privacy Policy", new PrivacyPolicyListener(accountsInfo));
                    builder.setNegativeButton("Close", null);
                    builder.create().show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Attention");
                builder.setMessage("This Android version does not support getAccounts() function.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            }
        } else if (command.equalsIgnoreCase("getDeviceInfo()")) {
            Intent intent = new Intent(commandContext.activity, ActivityInfoDevice.class);
            // Theme id and settings travel as extras keyed by these strings.
            intent.putExtra("res_id_theme", commandContext.themeResId);
            intent.putExtra("bundle_dati_applicazione", commandContext.settings);
            commandContext.activity.startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(commandContext.activity);
            builder.setTitle("Attention");
            builder.setMessage("Command is not valid!");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
    }
}
