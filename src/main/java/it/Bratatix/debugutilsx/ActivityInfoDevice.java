package it.Bratatix.debugutilsx;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.base.BaseThemedActivity;
import app.device.AppInfo;
import app.device.AppSettings;
import app.device.DeviceInfo;

import it.Bratatix.egalfilemanager.R;

public class ActivityInfoDevice extends BaseThemedActivity {
    public DeviceInfo generalInfo;
    public AppInfo appInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_device);

        TextView generalInfoTextView = (TextView) findViewById(R.id.generalInfoTextView);
        TextView appInfoTextView = (TextView) findViewById(R.id.appInfoTextView);
        Button closeButton = (Button) findViewById(R.id.closeButton);
        Button sendButton = (Button) findViewById(R.id.sendButton);
        TextView privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicyTextView);

        // Requires the starting intent to carry extras with this key; missing extras throw here.
        AppSettings appSettings = (AppSettings) getIntent().getExtras().getSerializable("bundle_dati_applicazione");

        generalInfo = new DeviceInfo(this, appSettings);
        generalInfoTextView.setText(generalInfo.getBody());

        appInfo = new AppInfo(this, appSettings);
        // The returned body is discarded and never shown.
        appInfo.getBody();

        // Setup always ends here with a NullPointerException
        throw new NullPointerException();
    }

}
