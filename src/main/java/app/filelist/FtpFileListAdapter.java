/*
 * Full-row list variant of the FTP file adapter: each row shows a name, an icon and an info line
 * that reads "directory" for folders or a formatted size for files. Selection, filtering and
 * payload rebinds come from FtpFilesAdapter, and clicks are wired by
 * FtpFileViewHolder.setupClicks.
 */
package app.filelist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.transfer.FileEntry;
import app.ui.StringUtils;
import app.ui.util.FormatUtil;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

public final class FtpFileListAdapter extends FtpFilesAdapter {

    public FtpFileListAdapter(Context context, FtpFileListener listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = StringUtils.inflate(viewGroup, R.layout.riga_lista_files, viewGroup, false);
        return new FtpFileListViewHolder(view);
    }

    public final class FtpFileListViewHolder extends FtpFileViewHolder {

        public final TextView nameText;
        public final TextView infoText;
        public final ImageView iconView;

        public FtpFileListViewHolder(View view) {
            super(view, R.id.checkbox_selezionato);
            this.nameText = view.findViewById(R.id.nomeFileTextView);
            this.infoText = view.findViewById(R.id.infoFileTextView);
            this.iconView = view.findViewById(R.id.iconaImageView);

            // Right-to-left locales get right-aligned name and info text, set once per holder.
            if (LocaleUtils.isRtl(view.getContext())) {
                this.nameText.setGravity(Gravity.RIGHT);
                this.infoText.setGravity(Gravity.RIGHT);
            }
        }

        @Override
        public void bind(int position) {
            FileEntry tmp = items.get(position);
            String name = tmp.info.name;

            if (tmp.isDirectory()) {
                this.nameText.setText(name);
                this.iconView.setImageResource(R.drawable.ico_cartella);
                this.infoText.setText(R.string.directory);
            } else {
                this.nameText.setText(name);
                this.iconView.setImageResource(FileUtils.getIconResource(name));
                // The size is formatted with the unit strings loaded by the FtpFilesAdapter
                // constructor.
                this.infoText.setText(FormatUtil.formatSize(tmp.info.size, units));
            }

            // Hidden entries draw both lines in the hidden colour; otherwise the name takes the
            // primary and the info line the secondary text colour, reset on each bind because rows
            // are recycled.
            if (tmp.isHidden()) {
                this.nameText.setTextColor(colors.getHiddenColor());
                this.infoText.setTextColor(colors.getHiddenColor());
            } else {
                this.nameText.setTextColor(colors.getPrimaryTextColor());
                this.infoText.setTextColor(colors.getSecondaryTextColor());
            }

            // Re-attached on each bind so clicks act on the entry now in this row.
            setupClicks(tmp, FtpFileListAdapter.this);
        }
    }
}
