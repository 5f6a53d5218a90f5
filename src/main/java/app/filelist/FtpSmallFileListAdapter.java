/*
 * Compact list variant of the FTP file adapter that shows only a name and an icon per row, with
 * selection, filtering and payload rebinds inherited from FtpFilesAdapter and clicks wired through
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
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

public final class FtpSmallFileListAdapter extends FtpFilesAdapter {

	public FtpSmallFileListAdapter(Context context, FtpFileListener listener) {
		super(context, listener);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = StringUtils.inflate(viewGroup, R.layout.riga_lista_piccola_files, viewGroup, false);
		return new FtpSmallFileListViewHolder(view);
	}

	public final class FtpSmallFileListViewHolder extends FtpFileViewHolder {

		public final TextView nameText;
		public final ImageView iconView;

		public FtpSmallFileListViewHolder(View view) {
			super(view, R.id.checkbox_selezionato);
			this.nameText = view.findViewById(R.id.nomeFileTextView);
			this.iconView = view.findViewById(R.id.iconaImageView);

			// Right-to-left locales right-align the name once, when the holder is built.
			if(LocaleUtils.isRtl(view.getContext()))
				this.nameText.setGravity(Gravity.RIGHT);
		}

		@Override
		public void bind(int position) {
			FileEntry tmp = items.get(position);
			String name = tmp.info.name;

			// Directories take the folder icon; files get one picked from the name.
			if (tmp.isDirectory()) {
				this.nameText.setText(name);
				this.iconView.setImageResource(R.drawable.ico_cartella);
			} else {
				this.nameText.setText(name);
				this.iconView.setImageResource(FileUtils.getIconResource(name));
			}

			// Both branches set a colour so a recycled row never keeps a hidden entry's tint.
			if(tmp.isHidden()) {
				this.nameText.setTextColor(colors.getHiddenColor());
			} else {
				this.nameText.setTextColor(colors.getPrimaryTextColor());
			}

			// Called on each bind so the handlers refer to this row's current entry.
			setupClicks(tmp, FtpSmallFileListAdapter.this);
		}
	}
}
