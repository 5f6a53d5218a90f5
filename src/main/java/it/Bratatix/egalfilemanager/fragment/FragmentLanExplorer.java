/*
 * Lets the user browse an SMB network share, starting from the path, user and password stored in
 * the arguments by newInstance. onAttach reads the start path, onCreateView builds the views and
 * helpers, and each onStart reloads the folder. loadFiles starts an SmbListTask with this fragment
 * as listener, and showFiles receives the result: it sorts the entries, redraws only when names or
 * sizes changed, rebuilds the breadcrumb bar and records the folder as currentPath. Menu actions
 * open dialogs or tasks whose listeners call back into this fragment. Copy and paste go through
 * the clipboard held by the activity, and finished copy, delete and listing operations end by
 * calling loadFiles again.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.filelist.SmbFilesAdapter;
import app.filemanager.dialog.ClipboardContents;
import app.filemanager.permissions.ClipboardDialog;
import app.filemanager.permissions.NewFileDialog;
import app.filemanager.permissions.NewFolderDialog;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.SortDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.permissions.ViewModeDialog;
import app.filemanager.task.LanExplorerListeners;
import app.lan.SmbDeleteConfirmListener;
import app.lan.SmbFileSorter;
import app.lan.SmbOperationLauncher;
import app.pathbar.LanPathBar;
import app.pathbar.LanPathClickListener;
import app.remote.smb.SmbCopyTask;
import app.remote.smb.SmbCreateFileTask;
import app.remote.smb.SmbCreateFolderTask;
import app.remote.smb.SmbDeleteHandler;
import app.remote.smb.SmbRenameHandler;
import app.remote.smb.SmbListTask;
import app.remote.smb.SmbPropertiesTask;
import app.remote.smb.SmbUploadTask;
import app.ui.listeners2.LanClipboardListener;
import app.ui.listeners2.LanCreateFolderListener;
import app.ui.listeners2.LanOpenDownloadedFileListener;
import app.ui.listeners2.LanFabClickListener;
import app.ui.listeners2.LanNewFileListener;
import app.ui.listeners2.LanRefreshClickListener;
import app.ui.listeners2.LanRenameListener;
import app.ui.listeners2.LanViewModeListener;
import app.util.AppUtils;
import app.util.SearchController;
import app.view.layout.SmbLayoutSwitcher;
import app.view.layout.LayoutSwitcher;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class FragmentLanExplorer extends FragmentBaseExplorer implements SmbFilesAdapter.SmbFileListener, LanPathBar.LanPathListener,
        SwipeRefreshLayout.OnRefreshListener, LanExplorerListeners.Listener, SmbListTask.ListFilesListener, SmbCreateFolderTask.CreateFolderListener,
        SmbCreateFileTask.CreateFileListener, CopyFinishedListener, SmbDeleteHandler.DeleteListener, SmbRenameHandler.RenameListener {

    public LinearLayout progressLayout;
    public LinearLayout resultLayout;
    public SwipeRefreshLayout recyclerSwipeLayout, emptySwipeLayout;
    public SmbFilesAdapter adapter;
    public RecyclerView recyclerView;
    public LayoutSwitcher viewTypeHelper;
    /**
     * Starts as the "path" argument and is then replaced by whatever folder showFiles reports;
     * loadFiles and pasteFiles use it as the remote target.
     */
    public String currentPath;
    /**
     * Read from the arguments in onCreateView and null when newInstance got null. They are also
     * copied into the clipboard on copy, so a paste made later still carries the source's
     * credentials.
     */
    public String smbUser, smbPassword;
    public FloatingActionButton fab;

    /**
     * Sorts every listing before display; it reloads its preferences and starts watching in
     * onStart, and stops watching in onStop.
     */
    public SmbFileSorter fileSorter;
    public SearchController searchHelper;
    public SmbOperationLauncher smbManager;
    public LanPathBar pathBar;
    public ActivityMain activity;
    /**
     * These three helpers are created in onCreateView with this fragment as callback; onDestroy
     * cancels taskListener and fileDeleter.
     */
    public TaskCallback taskListener;
    public SmbDeleteHandler fileDeleter;
    public SmbRenameHandler renameHandler;

    /**
     * A null user or password leaves its key out of the bundle, so the later getString calls
     * return null for it.
     */
    public static FragmentLanExplorer newInstance(String percorso, String user, String password){
        FragmentLanExplorer fragment = new FragmentLanExplorer();
        Bundle bundle = new Bundle();
        bundle.putString("path", percorso);
        if(user!=null)
            bundle.putString("user", user);
        if(password!=null)
            bundle.putString("password", password);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Incolla nella cartella corrente i file presenti negli appunti.
     * I file FTP non possono essere copiati su SMB: in tal caso viene mostrato un avviso.
     */
    public final void pasteFiles() {
        // The clipboard belongs to the activity, so files copied while another fragment was
        // showing can be pasted here.
        ClipboardContents clipboard = activity.clipboard;

        if(clipboard.isEmpty())
            return;

        // Type 1 holds local files, which are uploaded. Type 2 holds SMB files, which are copied
        // with the clipboard's source credentials while the destination uses this fragment's. Type
        // 3 is refused with a toast, and any other value does nothing.
        switch(clipboard.type) {
            case 1:
                //File locali da caricare sulla rete
                SmbUploadTask uploadTask = new SmbUploadTask(smbManager.context, new ArrayList<>(clipboard.files), currentPath,
                        smbManager.user, smbManager.password, taskListener);
                uploadTask.cut = clipboard.active;
                uploadTask.execute();
                break;
            case 2:
                //File SMB da copiare nella cartella remota
                new SmbCopyTask(smbManager.context, new ArrayList<>(clipboard.smbFiles), clipboard.smbUser, clipboard.smbPassword,
                        currentPath, smbManager.user, smbManager.password, taskListener).execute();
                break;
            case 3:
                AppUtils.makeColoredToastFromRes(getContext(), R.string.no_ftp_to_smb, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /*
     * Carica i file e le cartelle dal percorso
     */
    public final void loadFiles() {
        // Progress stays visible until showFiles swaps the two layouts back. The task only starts
        // here, so the method returns before any listing arrives.
        progressLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        new SmbListTask(currentPath, smbManager.auth, this).execute();
    }

    /**
     * Mostra i file caricati dal metodo loadFiles
     *
     * @param currentFolder percorso attuale
     * @param files lista dei file
     */
    @Override
    public void showFiles(String currentFolder, SmbFile[] files) {
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        // Null shows the empty view, while an empty array still shows the list view with no rows.
        if(files==null) {
            recyclerSwipeLayout.setVisibility(View.GONE);
            emptySwipeLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerSwipeLayout.setVisibility(View.VISIBLE);
            emptySwipeLayout.setVisibility(View.GONE);

            // Wraps the array in a mutable list before handing it to the sorter.
            List<SmbFile> sortedFiles = fileSorter.sort(new ArrayList<>(Arrays.asList(files)));

            //Verifica se la lista contiene gli stessi file già mostrati
            boolean stessaLista = false;
            List<SmbFile> oldFiles = adapter.displayedFiles;
            // Compares the old and new entries pairwise by their string form, in order. For
            // example, old [a/, b.txt] against new [a/, b.txt] counts as the same list, but a
            // rename, an added file or a reordering does not.
            if(oldFiles!=null && sortedFiles!=null && oldFiles.size()==sortedFiles.size()) {
                stessaLista = true;
                for(int i=0; i<oldFiles.size(); i++) {
                    if(!oldFiles.get(i).toString().equals(sortedFiles.get(i).toString())) {
                        stessaLista = false;
                        break;
                    }
                }
            }
            // The size cache is replaced only when the names differ; when they match, the old
            // lengths stay in the cache for the comparison below.
            if(!stessaLista)
                adapter.lengthCache = new HashMap<>(sortedFiles.size());

            //Controlla se la dimensione di qualche file è cambiata
            boolean cambiamento = false;
            // put returns the length stored earlier for that path. If it was 100 and the file now
            // reports 120, cambiamento is set and the list is redrawn even though the names match.
            // A file that throws SmbException is skipped, so it gets no cache entry and is not
            // checked for the hidden flag.
            for(SmbFile file : sortedFiles){
                try {
                    long length = file.length();
                    Long oldLength = adapter.lengthCache.put(file.getPath(), length);
                    if(oldLength!=null && oldLength != length)
                        cambiamento = true;
                    if(file.isHidden())
                        adapter.hiddenFiles.add(file);
                } catch (SmbException ignored) {
                }
            }
            if(cambiamento)
                stessaLista = false;
            // Replacing the data only on change avoids a redraw and a jump back to the top on a
            // refresh that found nothing new. Setting allFiles to null drops any earlier
            // filter result.
            if(!stessaLista) {
                adapter.displayedFiles = sortedFiles;
                adapter.allFiles = null;
                adapter.notifyDataSetChanged();
            }

            //Se la lista è cambiata, metti la lista in cima
            if(!stessaLista)
                recyclerView.scrollToPosition(0);
        }

        // Filtering is switched off and the search box collapsed, so an old query does not linger
        // over the new folder.
        adapter.setFiltering(false);
        if(searchHelper!=null)
            searchHelper.collapseSearch();

        //Ricostruisce la barra del percorso
        pathBar.pathLayout.removeAllViews();
        if(currentFolder!=null) {
            List<String> percorsi = new ArrayList<>();
            List<String> nomi = new ArrayList<>();
            String percorso = currentFolder;
            while(percorso!=null) {
                percorsi.add(percorso);
                String nome;
                if(percorso.equals("smb://")) {
                    nome = null;
                } else {
                    String senzaSlash = percorso.endsWith("/") ? percorso.substring(0, percorso.length() - 1) : percorso;
                    nome = senzaSlash.substring(senzaSlash.lastIndexOf("/") + 1);
                }
                nomi.add(nome);

                //Passa alla cartella superiore, fermandosi alla radice
                if(!percorso.equals("smb://")) {
                    if(percorso.endsWith("/"))
                        percorso = percorso.substring(0, percorso.length() - 1);
                    percorso = percorso.substring(0, percorso.lastIndexOf("/") + 1);
                    if(!percorso.equals("smb://"))
                        continue;
                }
                percorso = null;
            }
            // Both lists are reversed together so the crumbs read from the root to the current
            // folder and each name stays matched with its path.
            Collections.reverse(percorsi);
            Collections.reverse(nomi);

            LayoutInflater pathInflater = LayoutInflater.from(pathBar.pathLayout.getContext());
            for(int i=0; i<nomi.size(); i++) {
                View pathView = pathInflater.inflate(R.layout.view_cartella_path, pathBar.pathLayout, false);
                TextView nomeTextView = pathView.findViewById(R.id.textview_nome_cartella);
                nomeTextView.setText(nomi.get(i));
                nomeTextView.setOnClickListener(new LanPathClickListener(pathBar, percorsi.get(i)));
                // The last crumb is the current folder and gets no chevron after it.
                if(i == nomi.size() - 1)
                    pathView.findViewById(R.id.imageview_chevron).setVisibility(View.GONE);
                pathBar.pathLayout.addView(pathView);
            }
            pathBar.scrollToEnd();
        }

        // Set after the listing is shown, so currentPath is the folder the task reported, and it
        // becomes null if that was null.
        currentPath = currentFolder;

        updateSelectionTitle(adapter.selectionMode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The start path is read here, before onCreateView and onStart use currentPath.
        currentPath = getArguments().getString("path");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In selection mode the selection menu is inflated in addition to the normal one.
        if(adapter.selectionMode)
            inflater.inflate(R.menu.menu_selezione_multipla_lan, menu);
        inflater.inflate(R.menu.menu_files_lan, menu);

        // Paste and show-clipboard are hidden while the clipboard is empty; invalidateOptionsMenu
        // reruns this method when the clipboard changes.
        if(activity.clipboard.isEmpty())
            menu.findItem(R.id.incolla).setVisible(false);
        menu.findItem(R.id.mostra_clipboard).setVisible(!activity.clipboard.isEmpty());

        MenuItem item = menu.findItem(R.id.filtro);
        item.setVisible(!adapter.selectionMode);
        // A new SearchController is built each time the menu is created, and the adapter is set as
        // its callbacks.
        searchHelper = new SearchController((SearchView) item.getActionView());
        searchHelper.setCallbacks(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        taskListener = new TaskCallback(getActivity(), this);
        fileDeleter = new SmbDeleteHandler(getActivity(), this);
        renameHandler = new SmbRenameHandler(getActivity(), this);
        View layout = inflater.inflate(R.layout.fragment_files, container, false);
        activity = (ActivityMain) getActivity();

        setActionBar(activity);
        setTitleRes(R.string.rete_locale);

        //Imposta la progressbar
        recyclerSwipeLayout = layout.findViewById(R.id.swipe_layout_recyclerview);
        recyclerSwipeLayout.setOnRefreshListener(this);
        recyclerSwipeLayout.setColorSchemeResources(R.color.colorAccent);
        emptySwipeLayout = layout.findViewById(R.id.swipe_layout_emptyview);
        emptySwipeLayout.setOnRefreshListener(this);
        emptySwipeLayout.setColorSchemeResources(R.color.colorAccent);
        progressLayout = layout.findViewById(R.id.progress_layout);
        resultLayout = layout.findViewById(R.id.result_layout);

        //Imposta la RecyclerView
        recyclerView = layout.findViewById(R.id.recycler_view);
        // View mode 0 is used when no preference is stored.
        int tipoVisualizzazione = getDefaultPreferences().getInt("tipo_visualizzazione", 0);
        viewTypeHelper = new SmbLayoutSwitcher(recyclerView, this);
        viewTypeHelper.setViewMode(tipoVisualizzazione);
        // This cast relies on setViewMode having put an SmbFilesAdapter on the RecyclerView. The
        // same adapter also serves as the base class's selection.
        selection = adapter = (SmbFilesAdapter) recyclerView.getAdapter();

        HorizontalScrollView pathContainer = layout.findViewById(R.id.path_scrollview);
        pathBar = new LanPathBar(pathContainer, this);

        fileSorter = new SmbFileSorter(getDefaultPreferences());
        smbUser = getArguments().getString("user");
        smbPassword = getArguments().getString("password");
        smbManager = new SmbOperationLauncher(getActivity(), smbUser, smbPassword);

        fab = layout.findViewById(R.id.fab);
        fab.bringToFront();
        fab.setOnClickListener(new LanFabClickListener(this));

        // setupBackKey gets the inflated layout.
        setupBackKey(layout);

        return layout;
    }

    @Override
    public void onDestroy() {
        if(taskListener!=null)
            taskListener.detach();
        if(fileDeleter!=null)
            fileDeleter.detach();
        super.onDestroy();
    }

    /**
     * Attiva le azioni in seguito alla selezione delle opzioni nella action bar
     *
     * @param item voce del menu selezionata
     * @return true se la voce è stata gestita
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.aggiorna:
                // loadFiles only starts the task, so the spinners are cleared at once and
                // progressLayout shows the wait instead.
                recyclerSwipeLayout.setRefreshing(true);
                emptySwipeLayout.setRefreshing(true);
                loadFiles();
                recyclerSwipeLayout.setRefreshing(false);
                emptySwipeLayout.setRefreshing(false);
                return true;
            case R.id.copia:
                // The clipboard is cleared first and then filled as type 2, with this share's
                // credentials, so a later paste knows how to reach the source.
                if(adapter.getSelectionCount()>0) {
                    AppUtils.makeColoredToast(getContext(), String.format(getString(R.string.elementi_negli_appunti), String.valueOf(adapter.getSelectionCount())),
                            Toast.LENGTH_LONG).show();
                    ClipboardContents clipboard = activity.clipboard;
                    List<SmbFile> selectedFiles = adapter.selectedFiles;
                    clipboard.clear();
                    if(selectedFiles!=null) {
                        clipboard.type = 2;
                        clipboard.smbFiles = new ArrayList<>(selectedFiles);
                        clipboard.smbUser = smbUser;
                        clipboard.smbPassword = smbPassword;
                    }
                    // Shows the button once the clipboard holds files, matching the rule applied
                    // in onStart.
                    fab.show();
                }
                exitSelection();
                return true;
            case R.id.elimina:
                if(adapter.getSelectionCount()>0) {
                    List<SmbFile> selectedFiles = adapter.selectedFiles;
                    if(selectedFiles!=null) {
                        ArrayList<SmbFile> daEliminare = new ArrayList<>(selectedFiles);
                        TitledDialogBuilder dialog = new TitledDialogBuilder(smbManager.context);
                        dialog.severity = 1;
                        String message;
                        // One file is named in the message, and the "/" that ends a directory name
                        // is stripped, so "docs/" shows as "docs". Several files are shown as a
                        // count, and zero leaves without a dialog.
                        if(daEliminare.size()==1) {
                            message = String.format(smbManager.context.getString(R.string.conferma_eliminazione1),
                                    daEliminare.get(0).getName().replace("/", ""));
                        } else if(daEliminare.size()>1) {
                            message = String.format(smbManager.context.getString(R.string.conferma_eliminazione2),
                                    String.valueOf(daEliminare.size()));
                        } else {
                            exitSelection();
                            return true;
                        }
                        dialog.setMessage(message);
                        // Deletion starts only when OK is pressed. fileDeleter was built with this
                        // fragment as its listener, and onDeleted reloads the folder.
                        dialog.setPositiveButton(android.R.string.ok, new SmbDeleteConfirmListener(smbManager, daEliminare, fileDeleter));
                        dialog.setNegativeButton(android.R.string.cancel, null);
                        dialog.create().show();
                    }
                }
                exitSelection();
                return true;
            case R.id.filtro:
                // Consumed without action, since the search action view does the filtering.
                return true;
            case R.id.incolla:
                pasteFiles();
                return true;
            case R.id.mostra_clipboard:
                new ClipboardDialog(getContext(), activity.clipboard, new LanClipboardListener(this))
                        .createDialog().show();
                return true;
            case R.id.nuova_cartella:
                new NewFolderDialog(getContext(), new LanCreateFolderListener(this)).createDialog().show();
                return true;
            case R.id.nuovo_file:
                new NewFileDialog(getContext(), new LanNewFileListener(this)).createDialog().show();
                return true;
            case R.id.ordina:
                SortDialog sortDialog = new SortDialog(getContext(), fileSorter,new LanRefreshClickListener(this));
                sortDialog.createDialog().show();
                return true;
            case R.id.proprieta:
                if(adapter.getSelectionCount()>0) {
                    // The properties task gets its own copy of the selection, taken before
                    // exitSelection clears it.
                    new SmbPropertiesTask(smbManager.context, new ArrayList<>(adapter.selectedFiles)).execute();
                }
                exitSelection();
                return true;
            case R.id.rinomina:
                if(adapter.getSelectionCount()>0) {
                    // Only the first selected file is renamed, and a trailing "/" is removed, so
                    // "photos/" appears as "photos". Selection is left active while the dialog is
                    // open and exited only when nothing was selected.
                    String fileName = adapter.selectedFiles.get(0).getName();
                    if(fileName.endsWith("/"))
                        fileName = fileName.replace("/", "");

                    new RenameDialog(getContext(), fileName, new LanRenameListener(this)).createDialog().show();
                } else
                    exitSelection();
                return true;
            case R.id.visualizzazione:
                // The dialog opens on the mode currently in use.
                ViewModeDialog viewModeDialog = new ViewModeDialog(getContext(), viewTypeHelper.viewMode, new LanViewModeListener(this));
                viewModeDialog.previewHidden = true;
                viewModeDialog.buildDialog().show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinners are cleared right after the load starts, and the progress layout
        // takes over from there.
        loadFiles();

        recyclerSwipeLayout.setRefreshing(false);
        emptySwipeLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, before the sort preferences are reloaded.
        activity.showInterstitial();
        fileSorter.loadPreferences();
        fileSorter.start();

        // The floating button mirrors the clipboard: it is hidden when there is nothing to paste.
        if(activity.clipboard.isEmpty())
            fab.hide();
        else
            fab.show();

        // Leaving selection before reloading keeps stale selections out of the fresh listing.
        exitSelection();
        loadFiles();
    }

    /**
     * Invocato al termine di un'operazione di copia.
     * <p>
     * Dopo un incolla svuota gli appunti e ricarica i file; dopo uno scaricamento propone di aprire
     * i file scaricati o la cartella di destinazione.
     *
     * @param esito Se l'operazione ha avuto successo
     * @param cartella La cartella di destinazione
     * @param listaFile Lista dei file coinvolti nell'operazione
     * @param tipoOperazione Il tipo di operazione.
     */
    @Override
    public void onCopyFinished(boolean esito, String cartella, List<String> listaFile, int tipoOperazione) {
        switch (tipoOperazione){
            case 2:
            case 4:
                // Types 2 and 4 clear the clipboard, and invalidateOptionsMenu makes
                // onCreateOptionsMenu hide the paste entries. The success flag is not examined
                // here.
                activity.clipboard.reset();
                activity.invalidateOptionsMenu();

                fab.hide();

                loadFiles();
                break;
            case 3:
                // For type 3 with no files no dialog appears; any other operation type is ignored.
                if(!listaFile.isEmpty()) {
                    TitledDialogBuilder dialog = new TitledDialogBuilder(getContext());
                    dialog.setMessage(getString(R.string.file_scaricato_nella_cartella, cartella));
                    dialog.setPositiveButton(R.string.apri_file, new LanOpenDownloadedFileListener(this, listaFile));
                    dialog.setNegativeButton(R.string.apri_cartella_destinazione, new app.ui.listeners2.LanPathClickListener(this, cartella));
                    dialog.setNeutralButton(android.R.string.cancel, null);
                    dialog.create().show();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(searchHelper!=null)
            searchHelper.collapseSearch();

        // Paired with start in onStart, so the sorter watches only while the fragment is
        // started.
        fileSorter.stop();

    }

    /**
     * Ricarica la lista dei file al termine dell'operazione
     *
     * @param esito successo dell'operazione. Non è considerato
     * @param files lista di file coinvolti
     */
    @Override
    public void onDeleted(boolean esito, List<SmbFile> files) {
        // Reloads whatever the outcome, so the list also refreshes after a partly failed delete.
        loadFiles();
    }

    /**
     * Nessuna azione alla creazione di un file o di una cartella
     *
     * @param esito se l'operazione ha avuto successo
     * @param nuovoFile il file appena creato
     */
    @Override
    public void onFileCreated(boolean esito, File nuovoFile) {
    }

    /**
     * Ricarica la lista e la mostra
     * @param esito successo dell'operazione. Non è considerato
     * @param toRemove prima lista di file coinvolti
     * @param failed seconda lista di file coinvolti
     */
    @Override
    public void onRenamed(boolean esito, List<SmbFile> toRemove, List<SmbFile> failed) {
        // Both lists are ignored; the folder is simply listed again.
        loadFiles();
    }

}
