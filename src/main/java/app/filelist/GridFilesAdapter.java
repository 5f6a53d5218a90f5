/*
 * Shows local files as grid cells built from the view_griglia_files layout and reuses all list,
 * filter and selection logic from FilesAdapter. Each GridFileViewHolder looks up its name, icon
 * and shortcut-badge views once and fills them in bind from the adapter's displayedFiles.
 */
package app.filelist;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.ui.StringUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

public class GridFilesAdapter extends FilesAdapter {

    public GridFilesAdapter(
        Context context,
        FileListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.view_griglia_files, parent, false);
        return new GridFileViewHolder(view);
    }

    public final class GridFileViewHolder extends LocalFileViewHolder {

        public final View rootView;
        public final TextView nameView;
        public final ImageView iconView;
        public final ImageView shortcutBadge;

        public GridFileViewHolder(View itemView) {
            super(itemView, R.id.checkbox_selezionato);

            rootView = itemView;

            nameView = itemView.findViewById(R.id.nomeFileTextView);
            iconView = itemView.findViewById(R.id.iconaImageView);
            shortcutBadge = itemView.findViewById(R.id.collegamentoImageView);
        }

        @Override
        public void bind(int position) {
            File file = displayedFiles.get(position);
            nameView.setText(file.getName());

            if (file.isDirectory()) {
                iconView.setImageResource(R.drawable.ico_cartella);
            } else {
                // The type icon is set first, so the cell has an image before any thumbnail is
                // requested for the same view, and keeps it when previews are off.
                int icona = FileUtils.getIconResource(file);
                iconView.setImageResource(icona);
                if (showPreviews) {
                    Resources resources = iconView.getContext().getResources();
                    // The list icon dimension is used for both width and height, so the thumbnail
                    // request is square.
                    int dimensione = (int) resources.getDimension(R.dimen.size_icona_lista_files);
                    FileUtils.loadThumbnail(file, iconView, dimensione, dimensione);
                }
            }

            // Styling, badge and listeners are redone on every bind because recycled holders move
            // between files; setupListeners captures this row's file.
            applyHiddenStyle(GridFilesAdapter.this, file, iconView, nameView);
            updateBadgeVisibility(file, shortcutBadge);
            setupListeners(file, GridFilesAdapter.this);
        }
    }
}
