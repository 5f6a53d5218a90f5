/*
 * Builds a file-browsing dialog that hands a FileChooserListener a folder, a new file path or an
 * existing file, depending on the mode given to the constructor. Listings start in create() and
 * each later navigation goes through loadDirectory. ListFilesTask delivers each listing to
 * onFilesListed, which sorts the files, rebuilds the FileAdapter and only then moves currentDir
 * and selectedFile to that directory. Row taps, the up button and CreateFolderTask results (via
 * onResult) all lead back to loadDirectory. The positive button reads currentDir, the name field
 * or selectedFile according to the mode, and the negative button reports onCancel.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.filemanager.properties.FileSorter;
import app.filemanager.task.CreateFolderTask;
import app.filemanager.task.ListFilesTask;
import app.ui.StringUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.List;

/*
Crea una dialog per la selezione del percorso file.
 */
public class FileChooserDialog extends TitledDialogBuilder implements
        AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnClickListener,
        ListFilesTask.Listener, CreateFolderTask.Listener {
    public final FileManager fileManager;
    public final int dialogType;
    /**
     * Directory whose listing is on screen; it changes only in onFilesListed, so it lags behind a
     * load that is still running.
     */
    public File currentDir;
    /**
     * Result for mode 2; every new listing resets it to the listed directory.
     */
    public File selectedFile;
    public FileChooserListener listener;
    /**
     * Read only in create(), so it must be assigned before create() is called.
     */
    public String defaultName;

    public final ListView listView;
    /**
     * Replaced on every listing; onItemClick maps a tapped position back to a File through it.
     */
    public FileAdapter adapter;

    public final ProgressBar progressBar;
    public final TextView pathView;
    public final TextView emptyView;

    public final EditText fileNameEdit;


    /**
     * Crea la dialog
     * @param context Contesto
     * @param dialogType Tipo di dialog da generare: 0 selezione cartella, 1 salvataggio file con nome, 2 selezione file
     */
    public FileChooserDialog(Context context, int dialogType) {
        super(context);

        // The FileManager is set up here because ListFilesTask and CreateFolderTask both receive
        // it.
        fileManager = new FileManager(context, null);
        fileManager.init();

        this.dialogType = dialogType;
        // Browsing starts at the file-system root unless currentDir is replaced before create(),
        // which requests the first listing.
        currentDir = new File("/");
        hideIcon = true;
        hideSpace = true;

        LayoutInflater factory = LayoutInflater.from(getContext());
        View view = factory.inflate(R.layout.dialog_file_chooser, null);
        setView(view);

        // Vista path file e pulsante cartella superiore
        pathView = view.findViewById(R.id.text_view_path);
        LinearLayout upButton = view.findViewById(R.id.layout_cartella_superiore);
        upButton.setOnClickListener(this);

        // Nuova cartella
        LinearLayout newFolderButton = view.findViewById(R.id.layout_nuova_cartella);
        newFolderButton.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);
        listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);

        emptyView = view.findViewById(R.id.empty_view);

        LinearLayout layoutNomeFile = view.findViewById(R.id.layout_nome_file);
        fileNameEdit = view.findViewById(R.id.edit_text_nome_file);

        // The mode decides whether the file-name row is shown and the positive button label.
        // Values other than 0, 1 and 2 throw IllegalArgumentException, so an instance never holds
        // an unhandled mode.
        switch (dialogType) {
            case 0: // Selezione cartella
                layoutNomeFile.setVisibility(View.GONE);
                setPositiveButton(android.R.string.ok, this);
                break;
            case 1: // Salvataggio file con nome
                layoutNomeFile.setVisibility(View.VISIBLE);
                setPositiveButton(R.string.salva, this);
                break;
            case 2: // Selezione file
                layoutNomeFile.setVisibility(View.GONE);
                setPositiveButton(android.R.string.ok, this);
                break;
            default:
                throw new IllegalArgumentException(StringUtils.format("Tipo dialog file chooser non gestito: ", dialogType));
        }

        // Cancel only notifies the listener and leaves currentDir and selectedFile as they are.
        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();

        fileNameEdit.setText(defaultName);
        // Keeps the keyboard hidden when the dialog opens, even in mode 1 where the name field is
        // visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Carica path default
        loadDirectory(currentDir);

        return dialog;
    }

    /**
     * Shows the spinner and hides the list until onFilesListed runs; state fields stay on the
     * old directory until then.
     */
    public final void loadDirectory(File dir) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // The task gets this dialog as its listener, so the listing arrives in onFilesListed
        // together with the directory it describes.
        new ListFilesTask(fileManager, dir, this).execute();
    }

    @Override
    public void onResult(boolean isSuccess) {
        // Only a successful folder creation reloads the current directory; a failure is ignored.
        if (isSuccess)
            loadDirectory(currentDir);
    }

    @Override
    public void onFilesListed(File dir, List<File> files) {
        // Mostra lista
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The user's saved sort preferences are reloaded on every listing, so a changed preference
        // takes effect at the next navigation.
        FileSorter fileSorter = new FileSorter(getContext());
        fileSorter.loadPreferences();
        files = fileSorter.sortFiles(files);

        adapter = new FileAdapter(getContext(), files);
        listView.setAdapter(adapter);

        // Committing the directory only now keeps the up button, new folder and OK tied to the
        // listing actually shown. Resetting selectedFile to dir drops any file tapped earlier, so
        // in mode 2 pressing OK without a new tap returns the directory.
        currentDir = dir;
        selectedFile = dir;
        pathView.setText(dir.getAbsolutePath());


        // Controllo path vuoto
        if (files == null || files.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_cartella_superiore:
                // At the root "/" getParentFile() returns null, so the tap does nothing.
                File parentFile = currentDir.getParentFile();
                if (parentFile != null)
                    loadDirectory(parentFile);
                break;
            case R.id.layout_nuova_cartella:
                NewFolderDialog.NewFolderListener listener = new NewFolderDialog.NewFolderListener() {
                    @Override
                    public void onNameChosen(String name) {
                        // The folder goes into currentDir as it is when the name is confirmed. On
                        // success onResult reloads that directory so the new folder appears.
                        new CreateFolderTask(fileManager, currentDir, name, FileChooserDialog.this).execute();
                    }
                };
                AlertDialog dialog = new NewFolderDialog(getContext(), listener).createDialog();
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        File file = adapter.getItem(position);

        // Directories are entered in every mode; only plain files are handled by mode.
        if (file.isDirectory()) {
            loadDirectory(file);
        } else {
            switch (dialogType) {
                case 0:
                    // Non faccio niente
                    break;
                case 1:
                    // In mode 1 the tapped file's name goes into the field, so OK targets that
                    // name in the current directory.
                    fileNameEdit.setText(file.getName());
                    break;
                case 2:
                    // In mode 2 the tap only records the choice and shows its path; OK returns it.
                    selectedFile = file;
                    pathView.setText(file.getAbsolutePath());
                    break;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive-button handler. It passes exactly one File to the listener, if one is set.
        switch (dialogType) {
            case 0:
                if (listener != null)
                    listener.onFileSelected(currentDir);
                break;
            case 1:
                // Every '/' is removed so the name stays a direct child of currentDir; for example
                // "docs/a.txt" becomes "docsa.txt".
                String nomeFile = fileNameEdit.getText().toString().replace("/", "");
                if (listener != null)
                    listener.onFileSelected(new File(currentDir, nomeFile));
                break;
            case 2:
                if (listener != null)
                    listener.onFileSelected(selectedFile);
                break;
        }
    }



    // ---- CLASSI E INTERFACCE ---- //
    public interface FileChooserListener {
        /**
         * Chiamato quando l'utente ha selezionato un file
         * @param file File scelto
         */
        void onFileSelected(File file);

        /**
         * Called only from the negative button.
         */
        void onCancel();
    }



    // ---- CLASSI INTERNE ---- //
    /**
     * Viewholder per le righe file
     */
    public static class FileRowHolder {
        /**
         * One holder per row view, stored with setTag, so a recycled row reuses its looked-up
         * views.
         */
        public ImageView iconaFile;
        public TextView fileView;
    }

    /**
     * Shows each file with a folder or file icon and its name, coloured separately when the file
     * is hidden.
     */
    public class FileAdapter extends ArrayAdapter<File> {
        public final int textColor;
        public final int hiddenFileTextColor;

        public FileAdapter(@NonNull Context context, List<File> files) {
            super(context, R.layout.riga_file_chooser, files);

            TextView textView = new TextView(context);
            // A throwaway TextView supplies the default text colour of the context's theme, used
            // to restore normal rows.
            textColor = textView.getTextColors().getDefaultColor();
            hiddenFileTextColor = ContextCompat.getColor(context, R.color.file_nascosto);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            FileRowHolder holder;
            // A new row is inflated only when there is no recycled view to reuse; otherwise its
            // holder comes back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.riga_file_chooser, parent, false);
                holder = new FileRowHolder();
                holder.iconaFile = convertView.findViewById(R.id.image_view_icona);
                holder.fileView = convertView.findViewById(R.id.image_view_file);
                convertView.setTag(holder);
            } else {
                holder = (FileRowHolder) convertView.getTag();
            }

            File file = getItem(position);

            holder.iconaFile.setImageResource(
                    file.isDirectory() ? R.drawable.file_chooser_cartella : R.drawable.file_chooser_file
            );
            holder.fileView.setText(file.getName());

            // Both branches set a colour because a recycled row may still carry the hidden-file
            // colour.
            if (file.isHidden()) {
                holder.fileView.setTextColor(hiddenFileTextColor);
            } else {
                holder.fileView.setTextColor(textColor);
            }

            return convertView;
        }
    }
}
