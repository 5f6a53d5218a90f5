/*
 * Shows local files as compact single-line rows built from the riga_lista_piccola_files layout,
 * with a name, an icon and a shortcut badge but no size line. FilesAdapter supplies the data,
 * filtering and selection. SmallListFileViewHolder fills the views in bind and uses a smaller
 * thumbnail size than the other layouts.
 */
package app.filelist;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.ui.StringUtils;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

public final class SmallListFilesAdapter extends FilesAdapter {

    public SmallListFilesAdapter(
        Context context,
        FileListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.riga_lista_piccola_files, parent, false);
        return new SmallListFileViewHolder(view);
    }

    public final class SmallListFileViewHolder extends LocalFileViewHolder {

        public final View rootView;
        public final TextView nameView;
        public final ImageView iconView;
        public final ImageView shortcutBadge;

        public SmallListFileViewHolder(View itemView) {
            super(itemView, R.id.checkbox_selezionato);

            rootView = itemView;

            nameView = itemView.findViewById(R.id.nomeFileTextView);
            iconView = itemView.findViewById(R.id.iconaImageView);
            shortcutBadge = itemView.findViewById(R.id.collegamentoImageView);

            if (LocaleUtils.isRtl(itemView.getContext())) {
                // Only the name is aligned to the right in right-to-left locales, since this row
                // has no info line.
                nameView.setGravity(Gravity.RIGHT);
            }
        }

        @Override
        public void bind(int position) {
            File file = displayedFiles.get(position);
            nameView.setText(file.getName());

            if (file.isDirectory()) {
                iconView.setImageResource(R.drawable.ico_cartella);
            } else {
                // The type icon is set before any thumbnail is requested, so it remains the image
                // when previews are off.
                iconView.setImageResource(FileUtils.getIconResource(file));
                if (showPreviews) {
                    Resources resources = iconView.getContext().getResources();
                    // The smaller size_icona_lista_piccola dimension is used for both sides, so
                    // the request is square and matches the compact row.
                    int dimensioneIcona = (int) resources.getDimension(R.dimen.size_icona_lista_piccola);
                    FileUtils.loadThumbnail(file, iconView, dimensioneIcona, dimensioneIcona);
                }
            }

            // Hidden styling, badge and listeners are reapplied on every bind, so a recycled row
            // never keeps another file's state or click target.
            applyHiddenStyle(SmallListFilesAdapter.this, file, iconView, nameView);
            updateBadgeVisibility(file, shortcutBadge);
            setupListeners(file, SmallListFilesAdapter.this);
        }
    }
}
