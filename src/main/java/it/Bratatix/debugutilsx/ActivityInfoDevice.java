/*
 * Shows device and app details built from the AppSettings passed as a serializable extra, and
 * wires three controls: close finishes the activity, while send and the privacy-policy text reuse
 * the dialog listeners of an AccountsInfo, invoked directly with no dialog shown.
 */
package it.Bratatix.debugutilsx;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.BaseThemedActivity;
import app.device.AccountsInfo;
import app.device.AppInfo;
import app.device.AppSettings;
import app.device.DeviceInfo;
import app.device.EmailReportListener;
import app.device.PrivacyPolicyListener;

import it.Bratatix.egalfilemanager.R;

public class ActivityInfoDevice extends BaseThemedActivity {
    public DeviceInfo generalInfo;
    public AppInfo appInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_device);

        TextView generalInfoTextView = findViewById(R.id.generalInfoTextView);
        TextView appInfoTextView = findViewById(R.id.appInfoTextView);
        Button closeButton = findViewById(R.id.closeButton);
        Button sendButton = findViewById(R.id.sendButton);
        TextView privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);

        // Needs an extras bundle holding "bundle_dati_applicazione"; an intent without extras
        // makes getExtras return null and onCreate throw, while a missing key hands null to the
        // info builders.
        AppSettings appSettings = (AppSettings) getIntent().getExtras().getSerializable("bundle_dati_applicazione");

        generalInfo = new DeviceInfo(this, appSettings);
        generalInfoTextView.setText(generalInfo.getBody());

        appInfo = new AppInfo(this, appSettings);
        appInfoTextView.setText(appInfo.getBody());

        // The mail report and the privacy policy are the ones the accounts dialog offers.
        final AccountsInfo accountsInfo = new AccountsInfo(this, appSettings);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets a null dialog and the positive button code, the same inputs a
                // dialog's confirm button would give except the dialog itself.
                new EmailReportListener(accountsInfo).onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
        });
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the send button, with the neutral button code.
                new PrivacyPolicyListener(accountsInfo).onClick(null, DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }

}
