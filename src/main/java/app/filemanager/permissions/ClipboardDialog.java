package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;
import app.filemanager.dialog.ClipboardContents;
import app.transfer.FileEntry;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

/**
 * Dialog che mostra il contenuto del clipboard all'utente e gli offre la
 * possibilità di svuotarlo.
 * <p>
 * Il clipboard è definito come una lista di percorsi della stessa categoria:
 * file locali, file remoti di Windows o altri file remoti.
 * Questa classe crea un dialog che permette all'utente di cancellare il
 * clipboard e mostra i percorsi all'interno.
 */
public class ClipboardDialog {
    public final Context                context;
    public final ClipboardContents      clipboard;
    /**
     * Listener chiamato dopo lo svuotamento del clipboard.
     */
    public final ClipboardClearListener listener;

    /**
     * Callback impostabile da chi usa questa classe per notificare l'avvenuta
     * cancellazione del clipboard.
     */
    public interface ClipboardClearListener {

        void onCleared();
    }

    /**
     * Costruisce un dialog per mostrare e cancellare il clipboard.
     *
     * @param context   il contesto
     * @param clipboard il clipboard
     * @param listener  listener chiamato completamento della rimozione
     *                  del clipboard
     */
    public ClipboardDialog(Context context, ClipboardContents clipboard, ClipboardClearListener listener) {
        this.context = context;
        this.clipboard = clipboard;
        this.listener = listener;
    }

    public AlertDialog createDialog() {
        TitledDialogBuilder dialogBuilder = new TitledDialogBuilder(context);
        dialogBuilder.hideIcon = true;
        dialogBuilder.setTitle(R.string.clipboard);

        // Carica il layout della GUI
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.dialog_clipboard, null);

        ListView clipboardListView = v.findViewById(R.id.listview);

        // Raccoglie i percorsi in base al tipo di file contenuti nel clipboard
        List<String> paths = new ArrayList<>();
        int type = clipboard.type;
        // Type 1 holds local files, type 2 SMB files and type 3 other remote files. Any other type
        // leaves the list empty.
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    for (FileEntry entry : clipboard.cloudFiles) {
                        paths.add(entry.getPath());
                    }
                }
            } else {
                for (SmbFile file : clipboard.smbFiles) {
                    paths.add(file.getPath());
                }
            }
        } else {
            for (File file : clipboard.files) {
                // Local files are listed by absolute path; the other two types use getPath().
                paths.add(file.getAbsolutePath());
            }
        }

        ClipboardAdapter clipboardAdapter = new ClipboardAdapter(context,
                paths);

        clipboardListView.setAdapter(clipboardAdapter);

        dialogBuilder.setView(v);

        // Cancella il clipboard se l'utente l'autorizza
        dialogBuilder.setPositiveButton(R.string.cancella_clipboard,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast is shown before the clipboard is actually cleared; the
                        // listener is told only afterwards.
                        Toast t = AppUtils.makeColoredToastFromRes(context,
                                R.string.clipboard_vuota, Toast.LENGTH_LONG);
                        t.show();
                        clipboard.clear();
                        // The listener is optional; when it is null the clipboard is still
                        // cleared.
                        if (listener != null) {
                            listener.onCleared();
                        }
                    }
                });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);

        return dialogBuilder.create();
    }

    /**
     * Caches the path view of each row so recycled rows skip findViewById.
     */
    public static class ClipboardViewHolder {
        public TextView pathView;

        public ClipboardViewHolder() {
        }
    }

    /**
     * Adapter che, per ciascun elemento del clipboard, mostra la cartella
     * completa all'interno della lista.
     */
    @SuppressWarnings("WeakerAccess")
    public static class ClipboardAdapter extends ArrayAdapter<String> {

        /**
         * @param context contesto dell'applicazione
         * @param objects lista contenente i percorsi completi da mostrare
         *                all'interno del clipboard
         */
        public ClipboardAdapter(Context context, List<String> objects) {
            // The adapter is backed by the given list, not a copy.
            super(context, R.layout.riga_clipboard, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClipboardViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.riga_clipboard, parent, false);

                holder = new ClipboardViewHolder();

                holder.pathView = convertView.findViewById(R.id.textview_path);

                convertView.setTag(holder);
            } else {
                // A recycled row already carries its holder, set when the row was first inflated.
                holder = (ClipboardViewHolder) convertView.getTag();
            }

            holder.pathView.setText(getItem(position));

            return convertView;
        }
    }
}
