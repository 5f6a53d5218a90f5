package app.core.manager.views;

import android.view.View;

import app.core.manager.fragments.FavoriteRemoveCallback;
import app.filemanager.permissions.TitledDialogBuilder;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;
import it.Bratatix.egalfilemanager.view.ViewFavorite;

import java.io.File;

/**
 * A favourite's row: opens the folder in the explorer. A folder that is gone (deleted, or on a
 * storage no longer mounted) is not opened; the user is asked whether to remove it from the
 * favourites instead.
 */
public class FavoriteClickListener implements View.OnClickListener {

    public final ViewFavorite view;
    public final File favorite;
    public final ActivityMain activity;
    public final FavoriteRemoveCallback removeCallback;

    public FavoriteClickListener(ViewFavorite view, File favorite, ActivityMain activity, FavoriteRemoveCallback removeCallback) {
        this.view = view;
        this.favorite = favorite;
        this.activity = activity;
        this.removeCallback = removeCallback;
    }

    @Override
    public void onClick(View clicked) {
        if (favorite.isDirectory()) {
            activity.replaceFragment(FragmentFilesExplorer.newInstance(favorite));
        } else {
            TitledDialogBuilder builder = new TitledDialogBuilder(view.getContext());
            builder.severity = 1;
            builder.setMessage(view.getContext().getString(R.string.home_preferito_non_trovato, favorite.getAbsolutePath()));
            builder.setPositiveButton(R.string.home_rimuovi, removeCallback);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        }
    }
}
