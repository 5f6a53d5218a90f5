package app.core.manager.views;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentAnalisiSpazio;

/**
 * The details button of a storage row: opens the storage analysis (the first tool).
 */
public class StorageDetailsListener implements View.OnClickListener {

    public final ActivityMain activity;

    public StorageDetailsListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.replaceFragment(new FragmentAnalisiSpazio());
    }
}
