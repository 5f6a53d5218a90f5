package app.core.manager.fragments;

import android.content.DialogInterface;

import app.filemanager.dialog.FavoritesStore;

import it.Bratatix.egalfilemanager.fragment.FragmentMain;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The confirm button of the home screen's "remove favourite" questions: takes the folder out of
 * the stored favourites and redraws the list.
 */
public class FavoriteRemoveCallback implements DialogInterface.OnClickListener {

    public final FragmentMain fragment;
    public final File favorite;

    public FavoriteRemoveCallback(FragmentMain fragment, File favorite) {
        this.fragment = fragment;
        this.favorite = favorite;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoritesStore manager = fragment.favoritesManager;
        Set<String> saved = manager.prefs.getStringSet("favorites", manager.defaultFavorites());
        // The set returned by getStringSet must not be changed in place.
        Set<String> updated = new HashSet<>(saved);
        updated.remove(favorite.getAbsolutePath());
        manager.prefs.edit().putStringSet("favorites", updated).apply();
        fragment.refreshFavorites();
    }
}
