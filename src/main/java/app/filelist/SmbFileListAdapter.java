/*
 * Full-row list variant of the SMB file adapter: each row shows a name, an icon and an info line
 * that reads "directory" for folders or a size for files, taken from the adapter's length cache
 * and not from the SmbFile itself.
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
import app.ui.StringUtils;
import app.ui.util.FormatUtil;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import jcifs.smb.SmbFile;

public final class SmbFileListAdapter extends SmbFilesAdapter {

	public SmbFileListAdapter(Context context,
	                          SmbFileListener listener) {
		super(context, listener);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = StringUtils.inflate(viewGroup, R.layout.riga_lista_files, viewGroup, false);
		return new SmbFileListViewHolder(view);
	}
	
	public final class SmbFileListViewHolder extends SmbFileViewHolder {

	    public final TextView nameText;
		public final TextView infoText;
		public final ImageView iconView;

	    public SmbFileListViewHolder(View view) {
	        super(view, R.id.checkbox_selezionato);
	        this.nameText = view.findViewById(R.id.nomeFileTextView);
	        this.infoText = view.findViewById(R.id.infoFileTextView);
	        this.iconView = view.findViewById(R.id.iconaImageView);

	        // Right-to-left locales get right-aligned name and info text, set once per holder.
	        if(LocaleUtils.isRtl(view.getContext())) {
	            this.nameText.setGravity(Gravity.RIGHT);
	            this.infoText.setGravity(Gravity.RIGHT);
	        }
	    }

	    @Override
	    public void bind(int position) {
			SmbFile tmp = displayedFiles.get(position);
			String name = tmp.getName();

			// A trailing "/" marks a folder and all slashes are removed for display, so "Photos/"
			// shows as "Photos".
			if (tmp.getName().endsWith("/")) {
				String finalName = name.replace("/", "");
				this.nameText.setText(finalName);
				this.iconView.setImageResource(R.drawable.ico_cartella);
				this.infoText.setText(R.string.directory);
			} else {
				this.nameText.setText(name);
				this.iconView.setImageResource(FileUtils.getIconResource(name));
				// The size is looked up in lengthCache by the file's path and formatted with
				// sizeUnits.
				this.infoText.setText(FormatUtil.formatSize(lengthCache.get(tmp.getPath()), sizeUnits));
			}

			applyHiddenStyle(SmbFileListAdapter.this, tmp, this.iconView, this.nameText, this.infoText);

			// Reattached on each bind so clicks act on the file now in this row.
			setupListeners(tmp, SmbFileListAdapter.this);

	    }
    }
}
