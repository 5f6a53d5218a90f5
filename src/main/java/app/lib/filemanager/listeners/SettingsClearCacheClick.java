package app.lib.filemanager.listeners;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Placeholder until Step 15 (media thumbnails) fills it: the settings' "clear thumbnail cache"
 * row runs e.a.c.thumbnail.loader.CacheClearTask, which does not compile yet (its Glide calls wait
 * for Step 15).
 */
public final class SettingsClearCacheClick implements View.OnClickListener {

    public SettingsClearCacheClick(FragmentImpostazioni fragment) {
    }

    @Override
    public void onClick(View view) {
        throw new UnsupportedOperationException("Step 15");
    }
}
