/*
 * Shows a RecentDaysDialog built on the settings fragment's context with null as its second
 * argument; this handler reads and stores nothing itself.
 */
package app.ui.listeners2;

import android.view.View;

import app.filemanager.permissions.RecentDaysDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

public final class SettingsRecentDaysClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public SettingsRecentDaysClick(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        new RecentDaysDialog(fragmentImpostazioni.getContext(), null).createDialog().show();
    }
}
