/*
 * Grid variant of the SMB file adapter: it inflates the grid cell layout, binds each SmbFile from
 * displayedFiles to a name and an icon, then passes the file and views to applyHiddenStyle and
 * setupListeners.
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
import app.ui.StringUtils;

import it.Bratatix.egalfilemanager.R;

import jcifs.smb.SmbFile;

public class SmbFileGridAdapter extends SmbFilesAdapter {


	public SmbFileGridAdapter(Context context,
	                          SmbFileListener smbFileListener) {
		super(context, smbFileListener);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = StringUtils.inflate(viewGroup, R.layout.view_griglia_files, viewGroup, false);
		return new SmbFileGridViewHolder(view);
	}

	public final class SmbFileGridViewHolder extends SmbFileViewHolder {

		public final TextView nameText;
		public final ImageView iconView;

		public SmbFileGridViewHolder(View view) {
			super(view, R.id.checkbox_selezionato);
			this.nameText = view.findViewById(R.id.nomeFileTextView);
			this.iconView = view.findViewById(R.id.iconaImageView);
		}

		@Override
		public void bind(int position) {
			SmbFile tmp = displayedFiles.get(position);
			String name = tmp.getName();

			// A name ending in "/" marks a folder; every slash is stripped for display, so
			// "Music/" shows as "Music".
			if (tmp.getName().endsWith("/")) {
				String finalName = name.replace("/", "");
				this.nameText.setText(finalName);
				this.iconView.setImageResource(R.drawable.ico_cartella);
			} else {
				this.nameText.setText(name);
				this.iconView.setImageResource(FileUtils.getIconResource(name));
			}

			// Runs after the icon and text are set, with the adapter, the file and this cell's
			// views.
			applyHiddenStyle(SmbFileGridAdapter.this, tmp, this.iconView, this.nameText);

			// Listeners are reattached on every bind so they point at the file now in this cell.
			setupListeners(tmp, SmbFileGridAdapter.this);

		}
	}
}
