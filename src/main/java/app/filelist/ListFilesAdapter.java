/*
 * Shows local files as full list rows built from the riga_lista_files layout, with a second text
 * line under the name. It reuses FilesAdapter for data, filtering and selection, and the
 * ListFileViewHolder fills its views in bind from displayedFiles and sizeUnits.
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
import app.ui.util.FormatUtil;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

public final class ListFilesAdapter extends FilesAdapter {

    public ListFilesAdapter(Context context, FileListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.riga_lista_files, parent, false);
        return new ListFileViewHolder(view);
    }

    public final class ListFileViewHolder extends LocalFileViewHolder {

        public final View rootView;
        public final TextView nameView;
        public final TextView infoView;
        public final ImageView iconView;
        public final ImageView shortcutBadge;

        public ListFileViewHolder(View itemView) {
            super(itemView, R.id.checkbox_selezionato);

            rootView = itemView;

            nameView = itemView.findViewById(R.id.nomeFileTextView);
            infoView = itemView.findViewById(R.id.infoFileTextView);
            iconView = itemView.findViewById(R.id.iconaImageView);
            shortcutBadge = itemView.findViewById(R.id.collegamentoImageView);
            // In right-to-left locales both text lines are aligned to the right. This is decided
            // once per holder, when it is created.
            if (LocaleUtils.isRtl(itemView.getContext())) {
                nameView.setGravity(Gravity.RIGHT);
                infoView.setGravity(Gravity.RIGHT);
            }
        }

        @Override
        public void bind(int position) {
            File file = displayedFiles.get(position);
            nameView.setText(file.getName());

            if (file.isDirectory()) {
                iconView.setImageResource(R.drawable.ico_cartella);
                // Folders show a fixed label instead of a size, so no length is read for them.
                infoView.setText(R.string.directory);
            } else {
                int icona = FileUtils.getIconResource(file);
                iconView.setImageResource(icona);
                if (showPreviews) {
                    Resources resources = iconView.getContext().getResources();
                    int dimensione = (int) resources.getDimension(R.dimen.size_icona_lista_files);
                    FileUtils.loadThumbnail(file, iconView, dimensione, dimensione);
                }
                // Files show their current length, formatted with the unit labels loaded by
                // FilesAdapter.
                infoView.setText(FormatUtil.formatSize(file.length(), sizeUnits));
            }

            // The info line is passed as an extra view, so hidden files dim both lines, while
            // visible files show it in the secondary text colour.
            applyHiddenStyle(ListFilesAdapter.this, file, iconView, nameView, infoView);
            updateBadgeVisibility(file, shortcutBadge);
            setupListeners(file, ListFilesAdapter.this);
        }
    }
}
