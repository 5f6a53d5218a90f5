/*
 * Click handler that builds a confirmation dialog carrying the reset message. Confirming runs
 * SettingsClearDataClick on the settings fragment, and cancelling does nothing.
 */
package app.ui.listeners2;

import android.view.View;

import app.ui.StringUtils;
import app.filemanager.permissions.TitledDialogBuilder;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/** Confirms the app data reset and performs it. */
public final class ResetAppClickListener implements View.OnClickListener {
    public final FragmentImpostazioni fragment;

    public ResetAppClickListener(FragmentImpostazioni impostazioni) {
        this.fragment = impostazioni;
    }

    @Override
    public void onClick(View v) {
        TitledDialogBuilder adb =
            new TitledDialogBuilder(fragment.getContext());
        adb.severity = 1;
        adb.setMessage(R.string.reset_app_messaggio);
        // The reset happens only in this button's handler, never on the first tap.
        adb.setPositiveButton(
            android.R.string.ok,
            new SettingsClearDataClick(fragment)
        );
        // The cancel button is added through the StringUtils helper, as the last step on the
        // builder.
        StringUtils.applyNegativeButton(adb, android.R.string.cancel, null);
    }
}
