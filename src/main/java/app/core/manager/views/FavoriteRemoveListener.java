/*
 * Builds a titled dialog on the row's context asking whether to remove the favourite. The positive
 * button runs the FavoriteRemoveCallback passed in the constructor, which does the removal. The
 * cancel button has no listener, so it only closes the dialog.
 */
package app.core.manager.views;

import android.view.View;

import app.core.manager.fragments.FavoriteRemoveCallback;
import app.filemanager.permissions.TitledDialogBuilder;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.view.ViewFavorite;

import java.io.File;

/**
 * The remove button of a favourite's row: asks for confirmation, then removes it.
 */
public class FavoriteRemoveListener implements View.OnClickListener {

    public final ViewFavorite view;
    public final File favorite;
    public final FavoriteRemoveCallback removeCallback;

    public FavoriteRemoveListener(ViewFavorite view, File favorite, FavoriteRemoveCallback removeCallback) {
        this.view = view;
        this.favorite = favorite;
        this.removeCallback = removeCallback;
    }

    @Override
    public void onClick(View clicked) {
        TitledDialogBuilder builder = new TitledDialogBuilder(view.getContext());
        // The message names the folder by its name only, not its full path.
        builder.setMessage(view.getContext().getString(R.string.home_rimuovere_preferito, favorite.getName()));
        builder.setPositiveButton(R.string.home_rimuovi, removeCallback);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }
}
