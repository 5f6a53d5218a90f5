/*
 * Lists FileItem entries from an archive in a RecyclerView, with one riga_lista_files row for each
 * entry. onCreateViewHolder inflates a row and EntryViewHolder caches its views. onBindViewHolder
 * fills in the name, the icon and a directory or file label, hides the checkbox, and attaches a
 * FileItemClickListener built from the holder and the entry. That listener reaches the
 * constructor's FileClickListener through the holder's getClickListener, so the object passed in
 * here is what acts on taps.
 */
package app.filelist;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.archive.FileItem;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.util.List;

public final class ArchiveEntryAdapter extends RecyclerView.Adapter {

    public final FileClickListener listener;
    /**
     * Public and not final, so callers may swap the list. getItemCount and onBindViewHolder read
     * it directly on every call, which means it must not be null once the list is laid out.
     */
    public List<FileItem> files;

    public ArchiveEntryAdapter(List<FileItem> files, FileClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    /**
     * Has no methods. FileItemClickListener casts the instance to the zip explorer fragment to act
     * on a tap.
     */
    public interface FileClickListener {

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EntryViewHolder viewHolder = (EntryViewHolder) holder;
        FileItem file = files.get(position);

        viewHolder.nameView.setText(file.getName());
        // Directories get the fixed folder drawable. Other entries get an icon that FileUtils
        // picks from the entry's name string alone.
        if (file.isDirectory()) {
            viewHolder.iconView.setImageResource(R.drawable.ico_cartella);
            viewHolder.infoView.setText(R.string.directory);
        } else {
            viewHolder.iconView.setImageResource(FileUtils.getIconResource(file.getName()));
            viewHolder.infoView.setText(R.string.file);
        }

        // DetailedFileAdapter shares this row layout and uses its checkbox, but here the checkbox
        // is hidden on every bind.
        viewHolder.checkBox.setVisibility(View.GONE);

        // A new listener on each bind ties the click to the entry now at this position. Holders
        // are recycled, so keeping an earlier listener would act on a stale entry.
        viewHolder.itemView.setOnClickListener(
                new FileItemClickListener(viewHolder, file)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.riga_lista_files, parent, false);
        return new EntryViewHolder(v);
    }

    /**
     * View holder per ogni singola cella
     */
    public final class EntryViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView nameView;
        public final TextView infoView;
        public final ImageView iconView;
        public final CheckBox checkBox;

        public EntryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.nomeFileTextView);
            infoView = itemView.findViewById(R.id.infoFileTextView);
            iconView = itemView.findViewById(R.id.iconaImageView);
            checkBox = itemView.findViewById(R.id.checkbox_selezionato);

            // In right-to-left locales both text views are right-aligned once, at creation, and
            // the holder keeps that alignment for every later bind.
            if (LocaleUtils.isRtl(itemView.getContext())) {
                nameView.setGravity(Gravity.RIGHT);
                infoView.setGravity(Gravity.RIGHT);
            }
        }

        /**
         * Listener dell'adapter a cui appartiene questo holder
         */
        FileClickListener getClickListener() {
            return listener;
        }

    }

}
