/*
 * Dialog button handler that opens the privacy policy URL string resource in a view intent, using
 * the context held by the given AccountsInfo.
 */
package app.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import it.Bratatix.egalfilemanager.R;

// Opens the privacy policy page (a string resource) in the browser
public class PrivacyPolicyListener implements DialogInterface.OnClickListener {
    public final AccountsInfo source;

    public PrivacyPolicyListener(AccountsInfo source) {
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are ignored, so any button given this listener opens the
        // same page.
        String url = source.context.getString(R.string.privacy_policy_url);
        source.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
