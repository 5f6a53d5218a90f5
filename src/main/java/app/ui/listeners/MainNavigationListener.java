/*
 * Handles drawer selections on the main screen. The drawer is closed first, whatever was picked.
 * The item id is then looked up among the storage entries before the fixed section ids are
 * checked, so a storage match always wins over the switch.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import e.a.c.storage.StorageItem;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityAbout;
import it.Bratatix.egalfilemanager.activity.ActivityBilling;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;
import it.Bratatix.egalfilemanager.fragment.FragmentTools;

/**
 * The drawer's items: a storage (menu group 1, ids from ActivityMain.menuItems) opens the
 * explorer at its root; the sections open the tools, the settings, the about screen and the pro
 * screen.
 */
public class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final ActivityMain activity;

    public MainNavigationListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        activity.drawerLayout.closeDrawers();

        // A null lookup means the id is not a storage entry, so control falls through to the
        // section switch.
        StorageItem storage = activity.menuItems.get(item.getItemId());
        if (storage != null) {
            activity.replaceFragment(FragmentFilesExplorer.newInstance(storage.file));
            return true;
        }

        switch (item.getItemId()) {
            case R.id.nav_strumenti:
                activity.replaceFragment(new FragmentTools());
                return true;
            case R.id.nav_impostazioni:
                activity.replaceFragment(new FragmentImpostazioni());
                return true;
            // About and pro start separate activities over the main screen, while tools and
            // settings replace the fragment inside it.
            case R.id.nav_informazioni:
                activity.startActivity(new Intent(activity, ActivityAbout.class));
                return true;
            case R.id.nav_aggiorna_pro:
                activity.startActivity(new Intent(activity, ActivityBilling.class));
                return true;
            default:
                // Unknown ids return false, so the selection is not reported as handled.
                return false;
        }
    }
}
