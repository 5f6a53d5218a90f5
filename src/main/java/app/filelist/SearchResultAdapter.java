/*
 * Shows search results as rows with name, containing folder and size, using the
 * riga_risultati_ricerca_files layout. Like the detailed list, it extends FilesAdapter, takes rows
 * from displayedFiles, reads showPreviews, sizeUnits and colors on each bind, and hands the
 * checkbox id to LocalFileViewHolder. Unlike it, a directory gets the folder drawable and the
 * directory label in place of a size, and thumbnails are requested only for entries that are not
 * directories.
 */
package app.filelist;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.ui.util.FormatUtil;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

public final class SearchResultAdapter extends FilesAdapter {

    public SearchResultAdapter(Context context, FileListener fileListener) {
        super(context, fileListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_risultati_ricerca_files, parent, false);
        return new SearchResultViewHolder(v);
    }

    public final class SearchResultViewHolder extends LocalFileViewHolder {

        public final View itemView;
        public final TextView nameView;
        public final TextView infoView;
        public final TextView sizeView;
        public final ImageView iconView;

        public SearchResultViewHolder(View itemView) {
            super(itemView, R.id.checkbox_selezionato);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.nomeFileTextView);
            infoView = itemView.findViewById(R.id.infoFileTextView);
            sizeView = itemView.findViewById(R.id.dimensioneTextView);
            iconView = itemView.findViewById(R.id.iconaImageView);

            // In a right-to-left locale, all three text views are right-aligned once, when the
            // holder is created.
            if (LocaleUtils.isRtl(itemView.getContext())) {
                nameView.setGravity(Gravity.RIGHT);
                infoView.setGravity(Gravity.RIGHT);
                sizeView.setGravity(Gravity.RIGHT);
            }
        }

        @Override
        public void bind(int position) {
            File file = displayedFiles.get(position);

            // Directories skip the icon lookup and any thumbnail load, so only other entries can
            // get a preview.
            if (file.isDirectory()) {
                iconView.setImageResource(R.drawable.ico_cartella);
            } else {
                iconView.setImageResource(FileUtils.getIconResource(file));

                if (showPreviews) {
                    // Requests a square thumbnail at the list icon size, with fractional pixels
                    // dropped by the int cast.
                    int iconSize = (int) iconView.getContext().getResources()
                            .getDimension(R.dimen.size_icona_lista_files);
                    FileUtils.loadThumbnail(file, iconView, iconSize, iconSize);
                }
            }

            nameView.setText(file.getName());
            // The info line shows the containing folder path from getParent, which is null when
            // the path has no parent part.
            infoView.setText(file.getParent());
            // For a directory the size column shows the localized directory label. For anything
            // else it shows length() formatted in the adapter's sizeUnits.
            String size = file.isDirectory() ? itemView.getContext().getString(R.string.directory) :
                    FormatUtil.formatSize(file.length(), sizeUnits);
            sizeView.setText(size);

            // Both branches set all three colors, so a recycled row loses any earlier hidden
            // styling.
            if (file.isHidden()) {
                nameView.setTextColor(colors.getHiddenColor());
                infoView.setTextColor(colors.getHiddenColor());
                sizeView.setTextColor(colors.getHiddenColor());
            } else {
                nameView.setTextColor(colors.getPrimaryTextColor());
                infoView.setTextColor(colors.getSecondaryTextColor());
                sizeView.setTextColor(colors.getSecondaryTextColor());
            }

            // As in the detailed list, the outer adapter is passed to the shared listener setup.
            setupListeners(file, SearchResultAdapter.this);
        }
    }

}
