/*
 * Opens a command line dialog from settings: it fills an AppSettings with the app edition, values
 * from default preferences and a value from the native library, wraps it with the activity and the
 * current theme in a CommandContext, and shows an AlertDialog with one text field whose OK hands
 * the field and context to CommandListener.
 */
package app.ui.listeners2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.device.AppSettings;
import app.device.CommandContext;
import app.device.CommandListener;
import app.device.FileUtils;
import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib;
import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

public final class SettingsCommandLineClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public SettingsCommandLineClick(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        Activity activity = fragmentImpostazioni.getActivity();
        AppSettings appSettings = new AppSettings();
        // pro is true for every edition value other than 4816.
        appSettings.pro = ((MyApplication) fragmentImpostazioni.getActivity().getApplication()).appEdition.edition != 4816;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragmentImpostazioni.getContext());
        int i = defaultSharedPreferences.getInt("vf", 0);
        // gnnEnabled follows the parity of the stored "vf" value, which also becomes gnnCode: 0
        // (the default when unset) or 4 give true, 3 gives false.
        appSettings.gnnEnabled = i % 2 == 0;
        appSettings.gnnCode = i;
        appSettings.counter = defaultSharedPreferences.getInt("vfk", 0);
        appSettings.release = true;
        appSettings.flavor = "standard";
        appSettings.installer = AndroidUtilsNativeLib.j74fijFromJNI(fragmentImpostazioni.getContext());
        CommandContext commandContext = new CommandContext(activity, appSettings);
        commandContext.themeResId = FileUtils.getThemeResId(fragmentImpostazioni.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(commandContext.activity);
        builder.setTitle(String.format("%s:", commandContext.activity.getString(R.string.command_line)));
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
        // activity's LayoutInflater.
        View inflate = ((LayoutInflater) commandContext.activity.getSystemService("layout_inflater")).inflate(R.layout.debug_input_dialog, null);
        EditText editText = (EditText) inflate.findViewById(R.id.commandEditText);
        builder.setView(inflate);
        builder.setPositiveButton(android.R.string.ok, new CommandListener(commandContext, editText));
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog create = builder.create();
        create.getWindow().setSoftInputMode(4);
        create.show();
    }
}
