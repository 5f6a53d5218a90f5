/*
 * Wipes the app's own data and restarts it: every shared preferences file is cleared through the
 * preferences API, then each entry of the app data folder except "lib" is deleted recursively.
 * AppRestarter restarts the app whether or not that folder existed.
 */
package app.ui.listeners2;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.util.AppRestarter;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

import java.io.File;

public final class SettingsClearDataClick implements DialogInterface.OnClickListener {

    public final FragmentImpostazioni fragment;

    public SettingsClearDataClick(FragmentImpostazioni fragmentImpostazioni) {
        this.fragment = fragmentImpostazioni;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        Context context = fragmentImpostazioni.getContext();
        AppRestarter appRestarter = new AppRestarter(context);
        File cacheDir = context.getCacheDir();
        // The app data folder is taken as the parent of the cache folder, so a cache folder at
        // x/cache gives x.
        File file = new File(cacheDir.getParent());
        if (file.exists()) {
            // Clear every shared preferences file
            String[] list = new File(appRestarter.context.getFilesDir().getParent() + "/shared_prefs/").list();
            // Null when no preferences have been written yet and the folder does not exist.
            for (String str : list != null ? list : new String[0]) {
                // Clearing and committing through the API empties any in-memory copy held by the
                // preferences object as well as the file; the name drops ".xml", so settings.xml
                // is opened as settings.
                appRestarter.context.getSharedPreferences(str.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
            }
            // Delete the app data, except the native libraries
            for (String str2 : file.list()) {
                if (!str2.equals("lib")) {
                    appRestarter.deleteRecursively(new File(file, str2));
                }
            }
        }
        appRestarter.restart();
    }
}
