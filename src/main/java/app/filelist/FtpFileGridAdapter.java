/*
 * Grid variant of the FTP file adapter: it inflates the grid cell layout and binds each FileEntry
 * to a name and icon, leaving selection, filtering and payload rebinds to FtpFilesAdapter and the
 * click wiring to FtpFileViewHolder.setupClicks.
 */
package app.filelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.transfer.FileEntry;
import app.ui.StringUtils;

import it.Bratatix.egalfilemanager.R;

public class FtpFileGridAdapter extends FtpFilesAdapter {

    public FtpFileGridAdapter(Context context, FtpFileListener listener) {
        super(context, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = StringUtils.inflate(viewGroup, R.layout.view_griglia_files, viewGroup, false);
        return new FtpFileGridViewHolder(view);
    }

    public final class FtpFileGridViewHolder extends FtpFileViewHolder {

        public final TextView nameText;
        public final ImageView iconView;

        public FtpFileGridViewHolder(View view) {
            super(view, R.id.checkbox_selezionato);
            this.nameText = view.findViewById(R.id.nomeFileTextView);
            this.iconView = view.findViewById(R.id.iconaImageView);
        }

        @Override
        public void bind(int position) {
            // The position indexes the adapter's current items list, which while filtering is the
            // matching subset.
            FileEntry tmp = items.get(position);
            String name = tmp.info.name;

            // Folders get the folder icon; other entries get an icon chosen from their name by
            // FileUtils.getIconResource.
            if (tmp.isDirectory()) {
                this.nameText.setText(name);
                this.iconView.setImageResource(R.drawable.ico_cartella);
            } else {
                this.nameText.setText(name);
                this.iconView.setImageResource(FileUtils.getIconResource(name));
            }

            // Both colour branches are needed because a recycled cell may still carry the colour
            // of a hidden entry.
            if (tmp.isHidden()) {
                this.nameText.setTextColor(colors.getHiddenColor());
            } else {
                this.nameText.setTextColor(colors.getPrimaryTextColor());
            }

            // Listeners are set again on every bind so they act on the entry now in this cell.
            setupClicks(tmp, FtpFileGridAdapter.this);
        }
    }
}
