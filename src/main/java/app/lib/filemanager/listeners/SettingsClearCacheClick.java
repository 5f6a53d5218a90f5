package app.lib.filemanager.listeners;

import android.view.View;

import e.a.c.thumbnail.loader.CacheClearTask;

import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * The settings' "clear thumbnail cache" row: CacheClearTask empties Glide's disk cache in the
 * background and confirms it with a toast.
 */
public final class SettingsClearCacheClick implements View.OnClickListener {
    public final FragmentImpostazioni fragment;

    public SettingsClearCacheClick(FragmentImpostazioni fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new CacheClearTask(fragment.getContext()).execute();
    }
}
