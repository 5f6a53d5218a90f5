/*
 * Shows local files in riga_lista_files rows, each with name, icon or thumbnail, modification date
 * and formatted size. It builds on FilesAdapter: rows come from displayedFiles, and showPreviews,
 * sizeUnits and colors are read from the base class on each bind. onCreateViewHolder makes a
 * DetailedViewHolder, whose constructor hands the checkbox id to LocalFileViewHolder. bind fills
 * the row and ends by passing the file and this adapter to setupListeners.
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
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class DetailedFileAdapter extends FilesAdapter {

    public DetailedFileAdapter(Context context,
                               FileListener fileListener) {
        super(context, fileListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_lista_files, parent, false);
        return new DetailedViewHolder(v);
    }

    public final class DetailedViewHolder extends LocalFileViewHolder {
        public final View itemView;
        public final TextView nameView;
        public final TextView infoView;
        public final ImageView iconView;

        public DetailedViewHolder(View itemView) {
            // The checkbox id is handed to the base holder instead of being looked up here. This
            // class only finds the text and icon views.
            super(itemView, R.id.checkbox_selezionato);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.nomeFileTextView);
            infoView = itemView.findViewById(R.id.infoFileTextView);
            iconView = itemView.findViewById(R.id.iconaImageView);

            if (LocaleUtils.isRtl(itemView.getContext())) {
                nameView.setGravity(Gravity.RIGHT);
                infoView.setGravity(Gravity.RIGHT);
            }
        }

        @Override
        public void bind(int position) {
            File file = displayedFiles.get(position);
            nameView.setText(file.getName());
            // The type icon is set on every bind, so a recycled row never starts out showing the
            // previous file's image.
            iconView.setImageResource(FileUtils.getIconResource(file));

            if (showPreviews) {
                // The thumbnail is requested square, at the list icon dimension. The float pixel
                // size is truncated by the int cast, so 48.6 becomes 48.
                int size = (int) iconView.getContext().getResources()
                        .getDimension(R.dimen.size_icona_lista_files);
                FileUtils.loadThumbnail(file, iconView, size, size);
            }

            // File.lastModified returns 0 for a missing or unreadable file, and that value is
            // formatted as the epoch.
            Date date = new Date(file.lastModified());
            String dateText;
            try {
                // Formats a short date with a medium time in the device locale. If building or
                // formatting throws for that locale, the same styles are retried with English.
                dateText = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                        Locale.getDefault()).format(date);
            } catch (Exception ex) {
                dateText = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                        Locale.ENGLISH).format(date);
            }

            String size = FormatUtil.formatSize(file.length(), sizeUnits);
            // The date and size are joined with three spaces, and the size goes in parentheses
            // after the date.
            String infoText = String.format("%s   (%s)", dateText, size);
            infoView.setText(infoText);

            // Each branch sets both colors, so a recycled row never keeps the hidden color from an
            // earlier file.
            if (file.isHidden()) {
                nameView.setTextColor(colors.getHiddenColor());
                infoView.setTextColor(colors.getHiddenColor());
            } else {
                nameView.setTextColor(colors.getPrimaryTextColor());
                infoView.setTextColor(colors.getSecondaryTextColor());
            }

            // DetailedFileAdapter.this passes the outer adapter, not the holder, to the shared
            // listener setup.
            setupListeners(file, DetailedFileAdapter.this);
        }

    }

}
