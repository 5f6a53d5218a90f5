/*
 * Opens ActivityTranslatorMain from settings, handing it the app's current theme resource id under
 * "res_id_theme" so it opens in the same theme; the fragment's startActivity launches it from the
 * fragment's host activity.
 */
package app.ui.listeners2;

import android.content.Intent;
import android.view.View;

import app.device.FileUtils;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorMain;

public final class SettingsTranslatorClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public SettingsTranslatorClick(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        Intent intent = new Intent(fragmentImpostazioni.getContext(), ActivityTranslatorMain.class);
        intent.putExtra("res_id_theme", FileUtils.getThemeResId(fragmentImpostazioni.getContext()));
        fragmentImpostazioni.startActivity(intent);
    }
}
