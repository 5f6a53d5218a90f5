/*
 * Hosts a text editor that either opens a text file passed in by a content intent or starts a
 * fresh unsaved file in the app cache directory. Reading goes through FileReadTask, which calls
 * back onFileRead; only a successful read sets the file field and attaches the watcher that marks
 * the text as modified. Saving goes through saveFile, or through saveWithName when the file has no
 * real location yet, and writes the text with FileWriteTask. The options menu exists only while
 * file is non-null, and the editing flag switches between the view and save items. A find bar
 * keeps a cached list of match offsets that any change to the search text or the document resets.
 */
package it.Bratatix.egalfilemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.scroll.ScrollToTop;
import app.ui.util.DialogUtils;
import app.core.common.ui.ThemeLoader;
import app.device.FileUtils;
import app.ui.listeners.EditorConfirmSaveListener;
import app.ui.listeners.EditorExitListener;
import app.ui.listeners.EditorOverwriteListener;
import app.ui.listeners.EditorSaveListener;
import app.ui.listeners.NewFileListener;
import app.ui.listeners.StorageAccessActivity;
import app.ui.listeners.TextSizeConfirmListener;
import app.ui.listeners.TextSizeSeekBarListener;
import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.StorageChooserDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filetask.FileReadTask;
import app.filetask.FileWriteTask;
import app.filemanager.properties.FilePropertiesTask;
import e.a.c.storage.StorageLocator;
import app.filemanager.dialog.StorageHelper;
import app.filemanager.dialog.PlaylistSaveTask;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the find bar's back and forward buttons, and as the callback
 * target for both the read task and the write task.
 */
public class ActivityEditorTesti extends StorageAccessActivity implements View.OnClickListener, FileReadTask.FileReadListener, FileWriteTask.FileSaveListener {
    public EditText editorTesti;
    public ScrollView scrollview;
    /**
     * The file being edited; it stays null until a read succeeds and is set back to null by
     * showOpenError, which hides the whole options menu.
     */
    public File file;
    public boolean editing;
    public boolean newFile;
    /**
     * Becomes true on the first edit after a load; closeEditor and the new-file menu item check it
     * to decide whether to ask before throwing the text away.
     */
    public boolean modificato;
    public boolean closeAfterSave;
    /**
     * Kept so onDestroy can dismiss the read task's progress display if the activity goes away
     * during loading.
     */
    public FileReadTask loadTask;
    public StorageHelper archiveDetector;

    public LinearLayout layoutRicerca;
    public EditText editTextRicerca;
    /**
     * Start offsets of every match of the search text, or null when they must be found again
     * because the search text or the document changed or the find bar was closed.
     */
    public List<Integer> ultimaRicerca;
    /**
     * Position in ultimaRicerca of the selected match; -1 means none yet, so the first forward
     * step lands on 0.
     */
    public int indiceRicercaCorrente = -1;

    public static final int RC_NEW_FILE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor_testi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        new Thread(new ThemeLoader(this)).start();

        scrollview = findViewById(R.id.scrollview);
        editorTesti = findViewById(R.id.editText_file_content);
        // The stored size is in sp and defaults to 14; the text-size dialog below reads the same
        // key.
        int textSize = getPrefs().getInt("editor_text_size", 14);
        editorTesti.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        layoutRicerca = findViewById(R.id.layout_ricerca);
        editTextRicerca = findViewById(R.id.editText_ricerca);
        // Tints the find field's background white using SRC_ATOP.
        editTextRicerca.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        editTextRicerca.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the search text invalidates the cached offsets, so the next back or
                // forward press searches again from scratch.
                ultimaRicerca = null;
                indiceRicercaCorrente = -1;
            }
        });
        LinearLayout layoutIndietro = findViewById(R.id.layout_ricerca_indietro);
        layoutIndietro.setOnClickListener(this);
        LinearLayout layoutAvanti = findViewById(R.id.layout_ricerca_avanti);
        layoutAvanti.setOnClickListener(this);

        archiveDetector = new StorageHelper(this);

        // With the nuovo_file extra set, no read happens; the cache-dir File is passed straight to
        // onFileRead as a successful read, so it gets the same setup as a loaded file.
        if(getIntent().getBooleanExtra("nuovo_file", false)) {
            newFile = true;
            startEditing();
            // The name comes from a string resource plus .txt inside getCacheDir(); because it is
            // in the cache directory, the save item later routes it to saveWithName.
            File newFile = new File(getCacheDir(), getString(R.string.nuovo_file) + ".txt");
            setActionBarTitle(newFile.getName());
            onFileRead(newFile, true);
        } else {
            String type = getIntent().getType();
            // Only intents whose MIME type starts with text/ are opened; any other type, and any
            // URI that does not resolve to a File, ends in showOpenError.
            if(type != null && type.startsWith("text/")) {
                File read = FileUtils.fileFromUri(this, getIntent().getData());
                if(read != null) {
                    setActionBarTitle(read.getName());
                    loadTask = new FileReadTask(this, read, editorTesti, this);
                    loadTask.execute();
                } else showOpenError(false);
            } else showOpenError(false);
        }
    }

    @Override
    public void onFileRead(final File editedFile, boolean success) {
        // A failed read shows the read error instead of setting up the editor.
        if(success) {
            this.file = editedFile;
            scrollview.post(new ScrollToTop(scrollview));
            invalidateOptionsMenu();
            // The watcher is attached only after the content is in place, so filling the editor
            // does not count as a change; the title gets a leading asterisk only once, on the
            // first change.
            editorTesti.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The matches found so far may no longer be where they were.
                    ultimaRicerca = null;
                    indiceRicercaCorrente = -1;
                    if(!modificato) {
                        modificato = true;
                        setActionBarTitle("*" + file.getName());
                    }
                }

                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override public void afterTextChanged(Editable s) {}
            });

            ViewGroup contentView = DialogUtils.findActivityToolbar(this);
            // Moves focus to the second child of the content group when there is one.
            if(contentView != null && contentView.getChildCount() > 1) contentView.getChildAt(1).requestFocus();
        } else showOpenError(false);
    }

    @Override
    public void onBackPressed() {
        closeEditor();
    }

    /**
     * Makes the EditText editable and shows the keyboard; called directly for a new file and from
     * the modifica menu item, and the invalidateOptionsMenu call swaps that item for the save
     * items.
     */
    public final void startEditing() {
        editing = true;
        invalidateOptionsMenu();
        editorTesti.setClickable(true);
        editorTesti.setCursorVisible(true);
        editorTesti.requestFocus();
        // Multi-line plain text input, so the Enter key inserts line breaks.
        editorTesti.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editorTesti, 0);
        // Tapping the editor shows the keyboard again, since it may have been hidden after editing
        // began.
        editorTesti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.showSoftInput(editorTesti, 0);
            }
        });
        editorTesti.setSelection(0);
    }

    public final void saveWithName() {
        // Does nothing if no file is loaded, because the file name is used as the default name in
        // the chooser.
        if(file == null) return;
        StorageChooserDialog dialog = new StorageChooserDialog(this);
        dialog.setTitle(R.string.seleziona_destinazione);
        dialog.hideIcon = true;
        dialog.storages = new StorageLocator(this).getLocationsWithRoot();
        dialog.setCancelable(false);
        dialog.listener = new StorageChooserDialog.StorageChooserListener() {
            @Override
            public void onPathSelected(File currentPath) {
                FileChooserDialog fileDialog = new FileChooserDialog(ActivityEditorTesti.this, 1);
                fileDialog.setTitle(R.string.seleziona_destinazione);
                fileDialog.setCancelable(false);
                if(currentPath != null) fileDialog.currentDir = currentPath;
                fileDialog.defaultName = file.getName();
                fileDialog.listener = new FileChooserDialog.FileChooserListener() {
                    @Override
                    public void onFileSelected(final File selectedFile) {
                        // A new target is written at once; an existing one first needs
                        // confirmation of the overwrite.
                        if(!selectedFile.exists()) saveFile(selectedFile);
                        else {
                            TitledDialogBuilder dialog = new TitledDialogBuilder(ActivityEditorTesti.this);
                            dialog.severity = 1;
                            dialog.setMessage(getString(R.string.sovrascrivi_file, selectedFile.getName()));
                            dialog.setPositiveButton(R.string.sovrascrivi, new EditorOverwriteListener(ActivityEditorTesti.this, selectedFile));
                            dialog.setNegativeButton(android.R.string.cancel, null);
                            dialog.create().show();
                        }
                    }

                    @Override
                    public void onCancel() {}
                };
                fileDialog.create().show();

                // Also starts a PlaylistSaveTask for the chosen storage path while the file
                // chooser is shown.
                new PlaylistSaveTask(ActivityEditorTesti.this, currentPath, true).execute();
            }

            @Override
            public void onCancel() {}
        };
        dialog.showOrSelect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no file loaded the menu stays empty; otherwise modifica shows only when not
        // editing, and the two save items show only while editing.
        if(file != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_editor_testi, menu);
            menu.findItem(R.id.modifica).setVisible(!editing);
            menu.findItem(R.id.salva).setVisible(editing);
            menu.findItem(R.id.salva_con_nome).setVisible(editing);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Dismisses the read progress display before the activity is torn down.
        if(loadTask != null) loadTask.dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                closeEditor();
                break;
            case R.id.salva:
                // A new file, or any file inside the app cache directory, has no place to save
                // back to, so the user must choose one; any other file is overwritten where it is.
                if(newFile || AppUtils.isInCacheDir(file, this)) saveWithName();
                else saveFile(file);
                break;
            case R.id.salva_con_nome:
                saveWithName();
                break;
            case R.id.ricerca:
                // The find item works as a toggle; turning it off hides the bar and clears the
                // search state, and clearing the text also fires the reset watcher.
                item.setChecked(!item.isChecked());
                if(item.isChecked()) {
                    layoutRicerca.setVisibility(View.VISIBLE);
                    editTextRicerca.requestFocus();
                } else {
                    layoutRicerca.setVisibility(View.GONE);
                    ultimaRicerca = null;
                    indiceRicercaCorrente = -1;
                    editTextRicerca.setText("");
                }
                break;
            case R.id.modifica:
                startEditing();
                break;
            case R.id.proprieta:
                if(file != null) {
                    List<File> list = new ArrayList<>(1);
                    list.add(file);
                    PreferenceManager.getDefaultSharedPreferences(this);
                    FilePropertiesTask task = new FilePropertiesTask(this, new ArrayList<>(list), null);
                    task.hiddenEditable = false;
                    task.execute();
                }
                break;
            case R.id.textsize:
                TitledDialogBuilder builder = new TitledDialogBuilder(this);
                builder.setTitle(R.string.dimensione_testo);
                builder.hideIcon = true;
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_size, null);
                TextView textView = view.findViewById(R.id.textview);
                SeekBar seekBar = view.findViewById(R.id.seekBar);
                // The seek bar covers 5 to 25 sp as progress 0 to 20, so the default 14 sp becomes
                // progress 9; a stored size outside that range leaves the progress unchanged.
                int currentTextSize = getPrefs().getInt("editor_text_size", 14);
                String textSizeString = currentTextSize + " " + getString(R.string.text_size_sp);
                textView.setText(textSizeString);
                seekBar.setMax(20);
                int seekbarProgress = currentTextSize - 5;
                if(seekbarProgress >= 0 && seekbarProgress <= 20)
                    seekBar.setProgress(seekbarProgress);
                seekBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this, textView));
                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, new TextSizeConfirmListener(this, seekBar));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                break;
            case R.id.nuovo_file:
                // With unsaved changes the user is asked first; otherwise a fresh editor is
                // started with the nuovo_file extra and this one finishes.
                if(modificato) {
                    TitledDialogBuilder alert = new TitledDialogBuilder(this);
                    alert.severity = 1;
                    alert.setMessage(R.string.chiudere_senza_salvare);
                    alert.setPositiveButton(R.string.salva, new EditorSaveListener(this));
                    alert.setNegativeButton(R.string.non_salvare, new NewFileListener(this));
                    alert.create().show();
                } else {
                    Intent nuovoIntent = new Intent(this, ActivityEditorTesti.class);
                    nuovoIntent.putExtra("nuovo_file", true);
                    startActivity(nuovoIntent);
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public final void closeEditor() {
        // Asks whether to save before closing only when the text has changed; back and the home
        // arrow both come here.
        if(modificato) {
            TitledDialogBuilder alert = new TitledDialogBuilder(this);
            alert.severity = 1;
            alert.setMessage(R.string.chiudere_senza_salvare);
            alert.setPositiveButton(R.string.salva, new EditorConfirmSaveListener(this));
            alert.setNegativeButton(R.string.non_salvare, new EditorExitListener(this));
            alert.create().show();
        } else finish();
    }

    public final void showOpenError(boolean cancel) {
        try {
            // cancel true shows a cancelled toast; otherwise a finishing activity gets a toast,
            // since it can no longer show a dialog, and a live one gets a message dialog.
            if(cancel) AppUtils.makeColoredToast(this, getString(R.string.operazione_annulata), Toast.LENGTH_LONG).show();
            else if(isFinishing()) AppUtils.makeColoredToast(this, getString(R.string.impossibile_leggere_file),
                    Toast.LENGTH_LONG).show();
            else TitledDialogBuilder.showMessageText(this, getString(R.string.impossibile_leggere_file),
                    2).show();
            // Clearing file and rebuilding the menu removes the save and edit items for content
            // that could not be read.
            file = null;
            invalidateOptionsMenu();
        } catch(Exception e) {
            // Ignored
        }
    }

    public final void saveFile(File selectedFile) {
        if(selectedFile == null) return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a target folder on external storage that lacks granted access
            // triggers requestStorageAccess before the write starts.
            boolean requiresSaf = archiveDetector.isOnExternalStorage(selectedFile.getParentFile()) &&
                    !FileUtils.hasStorageAccess(this, selectedFile.getParentFile());
            if(requiresSaf) requestStorageAccess(selectedFile.getParentFile());
        }
        // The text is taken from the editor at call time; the result returns through this
        // activity's save listener.
        new FileWriteTask(this, selectedFile, editorTesti.getText().toString(), this).execute();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.layout_ricerca_indietro:
                // Matches are computed lazily on the first press after the search text or the bar
                // changes, then reused for later steps.
                if(ultimaRicerca == null) ultimaRicerca = findMatches(editorTesti.getText().toString(),
                        editTextRicerca.getText().toString());
                if(!ultimaRicerca.isEmpty()) {
                    // Going back from -1 gives -2, which wraps to the last match; with offsets [3,
                    // 10, 20] the first back press selects 20, then 10, then 3, then 20 again.
                    indiceRicercaCorrente--;
                    if(indiceRicercaCorrente < 0) indiceRicercaCorrente = ultimaRicerca.size()-1;
                    int from = ultimaRicerca.get(indiceRicercaCorrente);
                    // The selection end is the start plus the search text length, for example 10
                    // plus a 4-character search gives 10 to 14.
                    int to = from + editTextRicerca.getText().toString().length();
                    editorTesti.requestFocus();
                    try {
                        editorTesti.setSelection(from, to);
                    } catch(ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else AppUtils.makeColoredToast(this, getString(R.string.occorrenza_non_trovata), Toast.LENGTH_LONG).show();
                break;
            case R.id.layout_ricerca_avanti:
                // Hides the keyboard so the newly selected match is not covered.
                hideKeyboard();
                if(ultimaRicerca == null) ultimaRicerca = findMatches(editorTesti.getText().toString(), editTextRicerca.getText().toString());
                if(!ultimaRicerca.isEmpty()) {
                    indiceRicercaCorrente++;
                    // Going forward wraps past the last match back to 0, so with three matches the
                    // index runs 0, 1, 2, 0.
                    if(indiceRicercaCorrente >= ultimaRicerca.size()) indiceRicercaCorrente = 0;
                    int from = ultimaRicerca.get(indiceRicercaCorrente);
                    int to = from + editTextRicerca.getText().toString().length();
                    editorTesti.requestFocus();
                    editorTesti.setSelection(from, to);
                } else AppUtils.makeColoredToast(this, getString(R.string.occorrenza_non_trovata), Toast.LENGTH_LONG).show();
                break;
        }
    }

    public final List<Integer> findMatches(String text, String toFind) {
        List<Integer> matches = new ArrayList<>();
        // An empty search or empty text yields no matches, which the callers report with the
        // not-found toast.
        if(toFind.isEmpty() || text.isEmpty()) return matches;
        int index = -1;
        while((index = text.indexOf(toFind, index+1)) != -1) matches.add(index);
        return matches;
    }
}
