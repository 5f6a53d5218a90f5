package app.filemanager.permissions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.util.LocaleUtils;
import e.a.c.storage.StorageItem;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.List;

/**
 * Dialog che consente all'utente di scegliere tra gli storage disponibili,
 * cio? la memoria interna, quella esterna e la eventuale scheda sd.
 */
public class StorageChooserDialog extends TitledDialogBuilder {
    /**
     * Inflated in the constructor so that create() can attach the adapter to it; the storages list
     * must be assigned before create() or showOrSelect() is called.
     */
    public final ListView listView;
    public List<StorageItem> storages;
    public StorageChooserListener listener;

    public interface StorageChooserListener {

        /**
         * Notifica la cancellazione della scelta dello storage da parte
         * dell'utente.
         *
         * @see #onPathSelected(File)
         */
        void onCancel();

        /**
         * Notifica che la cartella radice dello storage selezionato ? stata
         * scelta dall'utente.
         *
         * @param rootDirectory Cartella da cui partire ad esplorare il disco
         * @see #onCancel()
         */
        void onPathSelected(File rootDirectory);
    }

    public StorageChooserDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chooser_storage, null);
        listView = view.findViewById(R.id.listview);
        // The storage list layout becomes the body of the dialog, below the coloured title
        // inherited from TitledDialogBuilder.
        setView(view);
    }

    @Override
    public AlertDialog create() {
        // The cancel button must be set before super.create(), because the builder copies its
        // buttons into the dialog at that point.
        setNegativeButton(android.R.string.cancel, new CancelClickListener(this));

        AlertDialog dialog = super.create();

        // The adapter is built here rather than in the constructor so that it reads the storages
        // list as it stands when the dialog is created.
        StorageAdapter adapter = new StorageAdapter(getContext());
        listView.setAdapter(adapter);
        // The listener keeps the created dialog so that it can dismiss it after a storage is
        // chosen.
        listView.setOnItemClickListener(new StorageItemClickListener(this, adapter, dialog));

        return dialog;
    }

    /**
     * Se ? disponibile solo uno storage, lo seleziona automaticamente.
     * Viceversa, mostra il menu' con tutti gli storage rilevati e l'utente
     * decidera' poi quale usare.
     */
    public void showOrSelect() {
        // With exactly one storage no dialog is created at all, and nothing happens if the
        // listener is null. An empty list shows an empty chooser, and a null list throws.
        if (storages.size() == 1) {
            if (this.listener != null) {
                this.listener.onPathSelected(storages.get(0).file);
            }
        } else {
            create().show();
        }
    }

    public static class StorageViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView pathView;

        public StorageViewHolder() {
        }
    }

    /*
	 * Adapter che mostra nella lista gli storage disponibili
	 */
    @SuppressWarnings("WeakerAccess")
    public class StorageAdapter extends ArrayAdapter<StorageItem> {

        public StorageAdapter(Context context) {
            // Passes the outer storages list straight to the adapter, so it must not be null when
            // the adapter is built.
            super(context, R.layout.riga_chooser_storage, storages);
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StorageViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.riga_chooser_storage, parent, false);

                holder = new StorageViewHolder();

                holder.icon = convertView.findViewById(R.id.image_view_icona);
                holder.nameView = convertView.findViewById(R.id.text_view_nome);
                holder.pathView = convertView.findViewById(R.id.text_view_path);

                convertView.setTag(holder);

                // Right-aligns the text on right-to-left locales; a recycled row keeps the gravity
                // it was given when first inflated.
                if (LocaleUtils.isRtl(getContext())) {
                    holder.nameView.setGravity(Gravity.RIGHT);
                    holder.pathView.setGravity(Gravity.RIGHT);
                }
            } else {
                // A recycled row already carries its holder, which avoids repeating the
                // findViewById calls.
                holder = (StorageViewHolder) convertView.getTag();
            }

            StorageItem storage = getItem(position);

            holder.icon.setImageResource(storage.iconRes);
            holder.nameView.setText(storage.label);
            holder.pathView.setText(storage.file.getAbsolutePath());

            return convertView;
        }
    }
}
