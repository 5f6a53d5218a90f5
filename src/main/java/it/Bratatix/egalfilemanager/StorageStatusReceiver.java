/*
 * Broadcast receiver that, on any intent, refreshes storages in the current FragmentMain and
 * rebuilds the ActivityMain navigation menu through their static instance fields.
 */
package it.Bratatix.egalfilemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentMain;

public class StorageStatusReceiver extends BroadcastReceiver {

    public static final int DEFAULT_STATUS = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        final FragmentMain fragmentMain = FragmentMain.instance;
        final ActivityMain activityMain = ActivityMain.instance;

        // Any exception, including one from a null instance, is swallowed; if the refresh throws,
        // the menu rebuild is skipped.
        try {
            fragmentMain.refreshStorages();
            activityMain.rebuildNavigationMenu();
        } catch (Exception e) {
            // Ignored
        }
    }

}
