package app.core.manager.views;

import android.view.View;

import e.a.c.storage.StorageItem;

import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

/**
 * A storage row of the home screen: opens the storage's root folder in the explorer.
 */
public class StorageItemClickListener implements View.OnClickListener {

    public final StorageItem storage;
    public final ActivityMain activity;

    public StorageItemClickListener(StorageItem storage, ActivityMain activity) {
        this.storage = storage;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.replaceFragment(FragmentFilesExplorer.newInstance(storage.file));
    }
}
