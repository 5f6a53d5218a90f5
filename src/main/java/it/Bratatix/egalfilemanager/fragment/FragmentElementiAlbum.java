/*
 * Shows the files of one media album, chosen by the album id and media type passed as arguments,
 * and offers share, delete, rename, copy, move, favourites, slideshow and playback actions on
 * them. Loading runs through MediaListTask: reloadAlbum starts it, onListReady finds the album by
 * id and keeps its paths, and showAlbumFiles turns them into sorted File objects for the
 * FilesAdapter. The adapter is also the selection model, so the menus and the actions read its
 * selectionMode and selectedFiles. Copy and move go through DestinationPicker and
 * DestinationPickerCallback, which reach back into this fragment's fileManager, adapter and
 * copyCallback.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.AppUtils;
import app.util.SearchController;
import app.device.FileUtils;
import app.view.layout.FileLayoutSwitcher;
import app.view.layout.LayoutSwitcher;
import app.widget.WidgetFileStore;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import app.filemanager.permissions.StorageChooserDialog;
import app.filemanager.permissions.MediaInfoDialog;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.SortDialog;
import app.filemanager.permissions.ViewModeDialog;
import app.filemanager.properties.FileSorter;
import app.filemanager.properties.FilePropertiesTask;
import app.filemanager.task.CreateFileTask;
import app.filemanager.task.FileListOperationHandler;
import app.filemanager.task.TwoListHandler;
import app.filemanager.dialog.PlaylistSaveTask;
import app.filemanager.dialog.FileOpener;
import app.filemanager.dialog.FavoritesStore;
import app.filemanager.dialog.FileList;
import app.ui.listeners2.AlbumViewTypeListener;
import app.ui.listeners2.AlbumRenameListener;
import app.ui.listeners2.AlbumSortListener;
import e.a.c.storage.StorageLocator;
import app.media.query.MediaListTask;
import app.media.query.MediaScanTask;
import app.media.query.CategoryItem;
import app.filelist.FilesAdapter;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.activity.ActivityMusicPlayer;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fileutils.TroppiElementiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Classe che mostra l'elenco di elementi presenti in un album
 */
public class FragmentElementiAlbum extends FragmentBaseExplorer implements FilesAdapter.FileListener, SwipeRefreshLayout.OnRefreshListener, MediaListTask.MediaListCallback, MediaScanTask.ActionListener, CopyFinishedListener, TwoListHandler.Listener, CreateFileTask.Listener, FilePropertiesTask.FileVisibilityListener, FileListOperationHandler.Listener {
    /**
     * Elementi
     */
    public FilesAdapter adapter;
    /**
     * Applies the view mode read from preferences to the RecyclerView; its viewMode is handed to
     * ViewModeDialog as the current choice.
     */
    public FileLayoutSwitcher displayHelper;
    public RecyclerView recyclerView;
    /**
     * One refresh container wraps the list and one wraps the empty view; both get this fragment as
     * refresh listener and are always switched on and off together.
     */
    public SwipeRefreshLayout emptySwipeLayout, recyclerSwipeLayout;
    /**
     * Only one of progressLayout and resultLayout is visible at a time; showProgress switches
     * between them.
     */
    public LinearLayout progressLayout;
    public LinearLayout resultLayout;

    /**
     * Helper
     */
    public TwoListHandler twoListHandler;
    public FileSorter fileSorter;
    public FileOpener openHelper;
    public SearchController searchHelper;
    /**
     * Passed to fileManager.delete and released in onDestroy.
     */
    public FileListOperationHandler deleteListener;
    /**
     * Passed to fileManager.copy and move by DestinationPickerCallback, and disposed in onDestroy.
     */
    public TaskCallback copyCallback;
    public ActivityMain activity;
    /**
     * Checks isPinSupported and requests a home-screen pin for a single selected file.
     */
    public WidgetFileStore homeShortcutHelper;

    /**
     * Dati
     */
    public FileManager fileManager;
    /**
     * Compared with CategoryItem.id in onListReady to pick this album out of the task's full list.
     */
    public long albumId;
    /**
     * Paths of every item in the album, not the user's selection; null until the first
     * onListReady, and the slideshow action sends all of them.
     */
    public List<String> albumPaths;
    /**
     * Passed to MediaListTask and also decides which menu items stay visible: 1 keeps the
     * slideshow item, 3 keeps the add-to-playlist item.
     */
    public int mediaType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both values come from the fragment arguments; a missing key reads as 0.
        albumId = args.getLong("id_album");
        mediaType = args.getInt("media_type");

        String tipo = "";
        // The switch only builds a label for the Crashlytics log; any value outside 0 to 5 logs an
        // empty label.
        switch (mediaType) {
            case 0:
                tipo = "invalid";
                break;
            case 1:
                tipo = "image";
                break;
            case 2:
                tipo = "video";
                break;
            case 3:
                tipo = "audio";
                break;
            case 4:
                tipo = "files";
                break;
            case 5:
                tipo = "playlist";
                break;
            default:
                tipo = "";
        }
        FirebaseCrashlytics.getInstance().log("Tipo elemento album: " + tipo);
    }

    /**
     * Si occupa di creare o aggiornare il menu, aggiungendo un pulsante 'cerca' con la SearchView
     *
     * @param menu     Menu da modificare
     * @param inflater Inflater da usare
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The extra selection menus depend on the count: open-with, media info and home shortcut
        // appear only when exactly one file is selected, media info also needing a media file and
        // the shortcut needing pin support.
        if (adapter.selectionMode) {
            //Selezione multipla
            inflater.inflate(R.menu.menu_selezione_multipla_el_album, menu);

            if (adapter.getSelectionCount() == 1) {
                inflater.inflate(R.menu.menu_apri_come, menu);
            }

            if (adapter.getSelectionCount() == 1 && FileUtils.isMediaFile(adapter.selectedFiles.get(0))) {
                inflater.inflate(R.menu.menu_media_info, menu);
            }

            if (adapter.getSelectionCount() == 1 && homeShortcutHelper.isPinSupported()) {
                inflater.inflate(R.menu.menu_widget_collegamento, menu);
            }
        }

        inflater.inflate(R.menu.menu_lista_el_album, menu);

        // The slideshow item stays only for mediaType 1 and the playlist item only for mediaType
        // 3; the playlist item is null-checked before it is hidden.
        if (mediaType != 1) {
            MenuItem presentazione = menu.findItem(R.id.presentazione);
            presentazione.setVisible(false);
        }

        if (mediaType != 3) {
            MenuItem aggiungiAPlaylist = menu.findItem(R.id.aggiungi_a_playlist);
            if (aggiungiAPlaylist != null) {
                aggiungiAPlaylist.setVisible(false);
            }
        }

        //Cerca
        MenuItem itemFiltro = menu.findItem(R.id.filtro);
        // Search is hidden while selecting; a new SearchController is built on every menu creation
        // and filters through the adapter's callbacks.
        itemFiltro.setVisible(!adapter.selectionMode);
        SearchView searchView = (SearchView) itemFiltro.getActionView();

        searchHelper = new SearchController(searchView);
        searchHelper.setCallbacks(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helpers are built here with this fragment as listener; onDestroy releases any that
        // exist.
        copyCallback = new TaskCallback(getActivity(), this);
        deleteListener = new FileListOperationHandler(getActivity(), this);
        twoListHandler = new TwoListHandler(getActivity(), this);

        View rootview = inflater.inflate(R.layout.fragment_files, container, false);

        //Elementi base
        activity = (ActivityMain) getActivity();
        setActionBar(activity);
        String titoloTxt = getArguments().getString("nome_album", null);
        setTitleText(titoloTxt);
        recyclerSwipeLayout = rootview.findViewById(R.id.swipe_layout_recyclerview);
        recyclerSwipeLayout.setOnRefreshListener(this);
        recyclerSwipeLayout.setColorSchemeResources(R.color.colorAccent);

        emptySwipeLayout = rootview.findViewById(R.id.swipe_layout_emptyview);
        emptySwipeLayout.setOnRefreshListener(this);
        emptySwipeLayout.setColorSchemeResources(R.color.colorAccent);

        //RecyclerView
        recyclerView = rootview.findViewById(R.id.recycler_view);
        SharedPreferences preferences = getDefaultPreferences();
        int tipoDisplay = preferences.getInt("tipo_visualizzazione", 0);
        FirebaseCrashlytics.getInstance().log("Tipo visualizzazione: " + LayoutSwitcher.getViewModeName(tipoDisplay));

        displayHelper = new FileLayoutSwitcher(recyclerView, this);
        displayHelper.setViewMode(tipoDisplay);
        // The adapter is read back from the RecyclerView after setViewMode and also stored in the
        // inherited selection field, so the shared selection code works on the same object.
        adapter = (FilesAdapter) recyclerView.getAdapter();
        selection = adapter;

        //Percorso
        HorizontalScrollView scrollView = rootview.findViewById(R.id.path_scrollview);
        // The path bar is always hidden in this view.
        scrollView.setVisibility(View.GONE);

        progressLayout = rootview.findViewById(R.id.progress_layout);
        resultLayout = rootview.findViewById(R.id.result_layout);

        //FileManager e FileOpener
        fileManager = new FileManager(getContext(), getDefaultPreferences());
        // Setting the listener sends file operation results back to this fragment's callbacks.
        fileManager.listener = this;
        openHelper = new FileOpener(getContext());

        fileSorter = new FileSorter(preferences);

        homeShortcutHelper = new WidgetFileStore(getContext());

        FloatingActionButton fab = rootview.findViewById(R.id.fab);
        // The floating button is hidden and made unfocusable, so keyboard or D-pad focus skips it.
        fab.hide();
        fab.setFocusable(false);

        //Torna indietro
        setupBackKey(rootview);
        return rootview;
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onCreateView built the helpers.
        if (copyCallback != null) copyCallback.detach();
        if (deleteListener != null) deleteListener.detach();
        if (twoListHandler != null) twoListHandler.detach();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.aggiorna:
                // The refresh indicators go on and off in the same call because reloadAlbum only
                // starts the task; the list itself changes later, in onListReady.
                recyclerSwipeLayout.setRefreshing(true);
                emptySwipeLayout.setRefreshing(true);
                reloadAlbum();
                recyclerSwipeLayout.setRefreshing(false);
                emptySwipeLayout.setRefreshing(false);
                return true;
            case R.id.collegamento_home:
                if (adapter.getSelectionCount() == 1 && homeShortcutHelper.isPinSupported()) {
                    File path = adapter.selectedFiles.get(0);
                    homeShortcutHelper.requestPin(path);
                }
                exitSelection();
                return true;
            case R.id.presentazione:
                Intent intentPresentazione = new Intent(getContext(), ActivityImageViewer.class);
                // The slideshow receives every path in the album, not only the selected files; any
                // exception from startActivity is shown as the too-many-items toast.
                intentPresentazione.putExtra("elementi_presentazione", FileList.fromPaths(albumPaths));
                try {
                    startActivity(intentPresentazione);
                } catch (Exception e) {
                    AppUtils.makeColoredToastFromRes(getContext(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            case R.id.aggiungi_a_playlist:
                // Capacity starts at the adapter's item count and is trimmed afterwards; only
                // selected files whose FileUtils.getFileType is 2 are kept, and if none are, a
                // toast is shown instead of opening the player.
                FileList riproduci = new FileList(adapter.getItemCount());
                for (File f : adapter.selectedFiles) {
                    int tipoFile = FileUtils.getFileType(f);
                    if (tipoFile == 2) {
                        riproduci.add(f);
                    }
                }
                riproduci.paths.trimToSize();

                //Apre il player
                if (riproduci.size() > 0) {
                    Intent intent = new Intent(getContext(), ActivityMusicPlayer.class);
                    intent.putExtra("elementi_da_riprodurre", riproduci);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        AppUtils.makeColoredToastFromRes(getContext(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.makeColoredToastFromRes(getContext(), R.string.nessun_file_audio, Toast.LENGTH_LONG).show();
                }
                exitSelection();
                return true;
            case R.id.condividi:
                // Share, properties and delete act on the whole selection and always leave
                // selection mode afterwards, even with nothing selected.
                if (adapter.getSelectionCount() > 0) {
                    openHelper.shareFiles(adapter.selectedFiles);
                }
                exitSelection();
                return true;
            case R.id.proprieta:
                if (adapter.getSelectionCount() > 0) {
                    // A copy: the task reads the list after the selection ends.
                    fileManager.showProperties(new ArrayList<>(adapter.selectedFiles));
                }
                exitSelection();
                return true;
            case R.id.elimina:
                if (adapter.getSelectionCount() > 0) {
                    // After the delete starts, only the first selected file is handed to scanFile.
                    fileManager.delete(adapter.selectedFiles, deleteListener);

                    scanFile(adapter.selectedFiles.get(0));
                }
                exitSelection();
                return true;
            case R.id.rinomina:
                if (adapter.getSelectionCount() > 0) {
                    // The rename dialog is prefilled with the first selected file's name;
                    // selection mode is left here only when nothing is selected, so the selection
                    // stays while the dialog is open.
                    String baseText = adapter.selectedFiles.get(0).getName();
                    new RenameDialog(getContext(), baseText, new AlbumRenameListener(this)).createDialog().show();

                    scanFile(adapter.selectedFiles.get(0));
                } else {
                    exitSelection();
                }
                return true;
            case R.id.sposta_in:
                // Both go through pickDestination; the flag later tells DestinationPickerCallback
                // whether to move or copy.
                pickDestination(true);
                return true;
            case R.id.copia_in:
                pickDestination(false);
                return true;
            case R.id.apri_come:
                // Open-with acts only on a single selected file that is not a directory.
                if (adapter.getSelectionCount() == 1 && !adapter.selectedFiles.get(0).isDirectory()) {
                    openHelper.openWith(adapter.selectedFiles.get(0));
                }
                exitSelection();
                return true;
            case R.id.aggiungi_a_preferiti:
                if (adapter.getSelectionCount() > 0) {
                    try {
                        // FavoritesStore may throw TroppiElementiException, which shows the
                        // too-many-items toast instead of the success toast.
                        new FavoritesStore(getDefaultPreferences()).addFavorites(adapter.selectedFiles);
                        AppUtils.makeColoredToastFromRes(getContext(), R.string.preferito_aggiunto, Toast.LENGTH_LONG).show();
                    } catch (TroppiElementiException e) {
                        AppUtils.makeColoredToastFromRes(getContext(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
                    }
                }
                exitSelection();
                return true;
            case R.id.visualizzazione:
                // The view mode and sort dialogs report back through listener objects that hold
                // this fragment, and they do not leave selection mode.
                new ViewModeDialog(getContext(), displayHelper.viewMode, new AlbumViewTypeListener(this)).buildDialog().show();

                return true;
            case R.id.ordina:
                new SortDialog(getContext(), fileSorter, new AlbumSortListener(this)).createDialog().show();

                return true;
            case R.id.media_info:
                // Media info reads the first selected file and leaves selection mode only when
                // something was selected.
                if (adapter.getSelectionCount() > 0) {
                    File percorso = adapter.selectedFiles.get(0);
                    Map<String, String> info = FileUtils.getMediaInfo(getContext(), percorso);
                    new MediaInfoDialog(getContext(), R.string.media_info, info).createDialog().show();
                    exitSelection();
                }
                return true;
            case R.id.filtro:
                // The filter item is driven by its SearchView, so a tap on the item itself is just
                // consumed.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rileva il movimento dello swipe per aggiornare l'elenco
     */
    @Override
    public void onRefresh() {
        // As with the refresh menu item, both indicators are cleared at once while the reload task
        // keeps running.
        reloadAlbum();
        recyclerSwipeLayout.setRefreshing(false);
        emptySwipeLayout.setRefreshing(false);
    }

    /**
     * Aggiorna l'elenco all'avvio del fragment
     */
    @Override
    public void onStart() {
        super.onStart();

        activity.showInterstitial();

        // fileSorter.start here pairs with fileSorter.stop in onStop; the progress view stays
        // until onListReady leads to showAlbumFiles, which shows the list.
        fileSorter.start();
        showProgress(true);
        reloadAlbum();

        //Selezione multipla
        updateSelectionTitle(adapter.selectionMode);
    }

    /**
     * Termina la modalità di ricerca
     */
    @Override
    public void onStop() {
        super.onStop();
        // Collapsing the search on stop means the fragment comes back with the full, unfiltered
        // list.
        if (searchHelper != null) searchHelper.collapseSearch();
        fileSorter.stop();
    }

    /**
     * Apre il file cliccato o, in modalità selezione, aggiorna il titolo della selezione
     */
    @Override
    public void onFileClick(File file) {
        // Outside selection mode a click opens the file; in selection mode only the selection
        // title is refreshed.
        if (!adapter.selectionMode) {
            openHelper.openFile(file, null);
        } else {
            updateSelectionTitle(true);
        }
    }

    @Override
    public void onFileLongClick(File file) {
        updateSelectionTitle(adapter.selectionMode);
    }

    @Override
    public void setHidden(File file, boolean hidden) {

    }

    /**
     * Si occupa di ricaricare l'album
     */
    public final void reloadAlbum() {
        MediaListTask task = new MediaListTask(getActivity(), mediaType, this);

        //Raggruppamento album
        SharedPreferences preferences = getDefaultPreferences();
        // Albums are merged when the preference is 0, which is also its value when unset.
        boolean mescolaAlbum = preferences.getInt("disposizione_files_audio", 0) == 0;
        task.mergeAlbums = mescolaAlbum;

        // The result arrives in onListReady, which this fragment implements as the task's
        // callback.
        task.execute();
    }

    /**
     * Avvia il task sul file indicato
     */
    public final void scanFile(File file) {
        // Runs PlaylistSaveTask on the activity for the given file with the flag true; it is
        // called after delete, rename and storage choice.
        new PlaylistSaveTask(activity, file, true).execute();
    }

    /**
     * Opzione copia o sposta in
     */
    public final void pickDestination(final boolean move) {
        // With nothing selected, no dialog opens.
        if (adapter.getSelectionCount() == 0)
            return;

        StorageChooserDialog dialog = new StorageChooserDialog(getContext());
        dialog.setTitle(R.string.seleziona_destinazione);
        // The dialog lists the device storages; the chosen storage goes to DestinationPicker
        // together with the move flag.
        dialog.hideIcon = true;
        dialog.storages = new StorageLocator(getActivity()).getLocationsWithRoot();
        dialog.listener = new DestinationPicker(this, move);
        dialog.showOrSelect();
    }

    /**
     * Ricarica l'album mostrando il caricamento
     */
    @Override
    public void onScanFinished() {
        // Shows the progress layout, then reloads; the reload's onListReady shows the rebuilt list.
        showProgress(true);
        reloadAlbum();
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void onResult(boolean success, List<File> foldersPaths) {
    }

    /**
     * Al termine dell'operazione mostra il caricamento se riuscita e chiude la ricerca
     */
    @Override
    public void onResult(boolean success, List<File> paths, List<File> missing) {
        // Only a successful result switches to the progress view; the search is collapsed in
        // either case.
        if (success)
            showProgress(true);

        if (searchHelper != null) searchHelper.collapseSearch();
    }

    /**
     * true shows the progress layout and hides the results, false does the reverse; after each
     * call exactly one of the two is visible.
     */
    public final void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCopyFinished(boolean success, String destinationPath, List<String> newFiles, int operation) {
        // The explorer opens at destinationPath only when destinationPath and newFiles are both non-null
        // and non-empty; otherwise nothing happens.
        if (destinationPath != null && !destinationPath.isEmpty()
                && newFiles != null && !newFiles.isEmpty()) {
            //Apre la cartella indicata in una nuova istanza dell'explorer
            activity.replaceFragment(FragmentFilesExplorer.newInstance(new File(destinationPath)));
        }
    }

    /**
     * Mostra l'elenco aggiornato
     */
    @Override
    public void onListReady(List<CategoryItem> list) {
        //Estrae i percorsi
        CategoryItem trovato = null;
        // This is a linear search by id in which the first match wins; for example, with ids 4, 7
        // and 9 and an albumId of 7, it stops at the second item.
        for (CategoryItem elemento : list) {
            if (elemento.id == albumId) {
                trovato = elemento;
                break;
            }
        }

        if (trovato != null) {
            // A missing album gives an empty list rather than null, so showAlbumFiles still runs
            // and the list shows empty.
            albumPaths = trovato.paths;
        } else {
            //Album non trovato
            albumPaths = new ArrayList<>();
        }

        //Aggiorna l'elenco
        showAlbumFiles();
    }

    /**
     * Invia i percorsi degli elementi da ordinare, filtrare, visualizzare
     */
    public final void showAlbumFiles() {
        // Needs albumPaths, so it runs after onListReady. Each path becomes a File, fileSorter
        // sorts them, and the view scrolls to the top only when updateFiles returns true.
        showProgress(false);

        //Aggiorna l'elenco
        ArrayList<File> fileTrovati = new ArrayList<>(albumPaths.size());
        for (String path : albumPaths) {
            fileTrovati.add(new File(path));
        }

        final List<File> listaCompletaFiles = fileSorter.sortFiles(fileTrovati);
        if (adapter.updateFiles(listaCompletaFiles)) {
            recyclerView.scrollToPosition(0);
        }

        recyclerView.requestFocus();
        // Filtering is reset and the search collapsed, so the new list is shown whole.
        adapter.setFiltering(false);
        if (searchHelper != null) {
            searchHelper.collapseSearch();
        }
    }
}
