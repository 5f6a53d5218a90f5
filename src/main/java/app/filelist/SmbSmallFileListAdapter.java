/*
 * Compact list variant of the SMB file adapter that shows only a name and an icon per row, passing
 * styling to applyHiddenStyle and click wiring to setupListeners.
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
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import jcifs.smb.SmbFile;

public final class SmbSmallFileListAdapter extends SmbFilesAdapter {

	public SmbSmallFileListAdapter(Context context,
	                               SmbFileListener smbFileListener) {
		super(context, smbFileListener);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = StringUtils.inflate(viewGroup, R.layout.riga_lista_piccola_files, viewGroup, false);
		return new SmbSmallFileListViewHolder(view);
	}
	
	public final class SmbSmallFileListViewHolder extends SmbFileViewHolder {

	    public final TextView nameText;
		public final ImageView iconView;

	    public SmbSmallFileListViewHolder(View view) {
	        super(view, R.id.checkbox_selezionato);
	        this.nameText = view.findViewById(R.id.nomeFileTextView);
	        this.iconView = view.findViewById(R.id.iconaImageView);

	        // Right-to-left locales right-align the name once, when the holder is built.
	        if(LocaleUtils.isRtl(view.getContext()))
	            this.nameText.setGravity(Gravity.RIGHT);
	    }

	    @Override
	    public void bind(int position) {
		    SmbFile tmp = displayedFiles.get(position);
		    String name = tmp.getName();

		    // A trailing "/" marks a folder; all slashes are dropped for display, so "Backup/"
		    // shows as "Backup".
		    if (tmp.getName().endsWith("/")) {
			    String finalName = name.replace("/", "");
			    this.nameText.setText(finalName);
			    this.iconView.setImageResource(R.drawable.ico_cartella);
		    } else {
			    this.nameText.setText(name);
			    this.iconView.setImageResource(FileUtils.getIconResource(name));
		    }

		    // Runs after the text and icon are set, with the adapter, the file and this row's
		    // views.
		    applyHiddenStyle(SmbSmallFileListAdapter.this, tmp, this.iconView, this.nameText);

		    // Called on each bind so the handlers refer to this row's current file.
		    setupListeners(tmp, SmbSmallFileListAdapter.this);

	    }
    }
}
