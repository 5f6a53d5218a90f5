/*
 * The local file explorer. It shows one folder at a time, listed in the background by
 * ListFilesTask through the FileManager (through the root shell for unreadable folders in root
 * mode), sorted by the FileSorter and shown by the adapter of the view mode saved in
 * "tipo_visualizzazione". The path bar's crumbs start at the storage holding the folder, under the
 * storage's name; a tapped folder, a tapped crumb and the back key (up to the storage) change the
 * folder in place. The adapter is also the selection of FragmentBaseExplorer.
 */
package it.Bratatix.egalfilemanager.fragment;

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

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.device.FileUtils;
import app.filelist.FilesAdapter;
import app.filemanager.dialog.ClipboardContents;
import app.filemanager.dialog.FavoritesStore;
import app.filemanager.dialog.FileOpener;
import app.filemanager.permissions.ClipboardDialog;
import app.filemanager.permissions.NewFileDialog;
import app.filemanager.permissions.NewFolderDialog;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.SortDialog;
import app.filemanager.permissions.StorageChooserDialog;
import app.filemanager.permissions.ViewModeDialog;
import app.filemanager.properties.FilePropertiesTask;
import app.filemanager.properties.FileSorter;
import app.filemanager.task.CreateFileTask;
import app.filemanager.task.CreateFolderTask;
import app.filemanager.task.ListFilesTask;
import app.filemanager.task.FileListOperationHandler;
import app.filemanager.task.TwoListHandler;
import app.media.query.MediaScanTask;
import app.pathbar.LocalPathBar;
import app.ui.listeners2.FileDestinationPicker;
import app.ui.listeners2.FilesSortListener;
import app.ui.listeners2.FilesHideListener;
import app.ui.listeners2.FilesOptionsClick;
import app.ui.listeners2.FilesNewFileListener;
import app.ui.listeners2.FilesNewFolderListener;
import app.ui.listeners2.FilesRenameListener;
import app.ui.listeners2.FilesViewTypeListener;
import app.util.AppUtils;
import app.util.SearchController;
import app.view.layout.FileLayoutSwitcher;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.FileManager;
import it.Bratatix.egalfilemanager.fileutils.TroppiElementiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentFilesExplorer extends FragmentBaseExplorer implements FilesAdapter.FileListener,
        LocalPathBar.LocalPathListener, SwipeRefreshLayout.OnRefreshListener, ListFilesTask.Listener,
        CreateFileTask.Listener, CreateFolderTask.Listener, CopyFinishedListener, FileListOperationHandler.Listener,
        MediaScanTask.ActionListener, FilePropertiesTask.FileVisibilityListener, TwoListHandler.Listener {
    /**
     * Argument: absolute path of the folder shown first.
     */
    public static final String ARG_DIRECTORY = "directory";

    public ActivityMain activity;
    public FileManager fileManager;
    /**
     * The folder shown, or being listed; the new file and folder dialogs create in it.
     */
    public File currentDir;

    // Vista
    public RecyclerView recyclerView;
    public FilesAdapter adapter;
    public FileLayoutSwitcher viewTypeManager;
    /**
     * One refresh container holds the list, the other the empty-folder view; only one of them is
     * visible.
     */
    public SwipeRefreshLayout recyclerSwipeLayout, emptySwipeLayout;
    /**
     * The loading view, shown while a folder is listed, in place of the results.
     */
    public LinearLayout progressLayout, resultLayout;
    public LocalPathBar pathBar;
    public FloatingActionButton floatingButton;

    // Helper
    public FileSorter fileSorter;
    public SearchController searchController;
    /**
     * Enabled while the folder shown is below the path bar's first crumb: back then opens the
     * parent folder.
     */
    public OnBackPressedCallback parentFolderCallback;
    /**
     * Hears the result of a delete.
     */
    public FileListOperationHandler deleteListener;
    /**
     * Hears the result of a rename.
     */
    public TwoListHandler operationListener;
    /**
     * Shows the progress and the result of a copy or move.
     */
    public TaskCallback operation;

    public static FragmentFilesExplorer newInstance(File directory) {
        FragmentFilesExplorer fragment = new FragmentFilesExplorer();
        Bundle args = new Bundle();
        args.putString(ARG_DIRECTORY, directory.getAbsolutePath());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentDir = new File(requireArguments().getString(ARG_DIRECTORY));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_files, container, false);
        activity = (ActivityMain) getActivity();
        setActionBar(activity);

        // The tasks cast the FileManager's context to an Activity.
        fileManager = new FileManager(activity, getDefaultPreferences());
        fileManager.init();
        // The properties' hidden box renames through setHidden.
        fileManager.listener = this;
        deleteListener = new FileListOperationHandler(activity, this);
        operationListener = new TwoListHandler(activity, this);
        operation = new TaskCallback(activity, this);
        operation.setListener(this);
        fileSorter = new FileSorter(getDefaultPreferences());

        recyclerSwipeLayout = root.findViewById(R.id.swipe_layout_recyclerview);
        recyclerSwipeLayout.setOnRefreshListener(this);
        recyclerSwipeLayout.setColorSchemeResources(R.color.colorAccent);
        emptySwipeLayout = root.findViewById(R.id.swipe_layout_emptyview);
        emptySwipeLayout.setOnRefreshListener(this);
        emptySwipeLayout.setColorSchemeResources(R.color.colorAccent);
        progressLayout = root.findViewById(R.id.progress_layout);
        resultLayout = root.findViewById(R.id.result_layout);

        recyclerView = root.findViewById(R.id.recycler_view);
        viewTypeManager = new FileLayoutSwitcher(recyclerView, this);
        viewTypeManager.setViewMode(getDefaultPreferences().getInt("tipo_visualizzazione", 0));
        selection = adapter = (FilesAdapter) recyclerView.getAdapter();

        // The crumbs start at the storage holding the folder, under the storage's name; outside
        // every storage they start at "/".
        HorizontalScrollView pathView = root.findViewById(R.id.path_scrollview);
        pathBar = new LocalPathBar(pathView, this);
        StorageItem storage = findStorage(currentDir);
        if (storage != null) {
            pathBar.setDirectory(storage.file, storage.label);
            setTitleText(storage.label);
        } else {
            setTitleText(currentDir.getAbsolutePath());
        }

        // The button pastes the clipboard; it shows while the clipboard holds something.
        floatingButton = root.findViewById(R.id.fab);
        floatingButton.setOnClickListener(new FilesOptionsClick(this));
        if (activity.clipboard.isEmpty()) floatingButton.hide();
        else floatingButton.show();

        setupBackKey(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentFolderCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                refreshFiles(currentDir.getParentFile());
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), parentFolderCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showInterstitial();
        // Follows the sort and the "mostra_nascosti" setting until onStop.
        fileSorter.start();
        updateSelectionTitle(adapter.selectionMode);
        refreshFiles(currentDir);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchController != null) searchController.collapseSearch();
        fileSorter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deleteListener.detach();
        operationListener.detach();
        operation.detach();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_files, menu);
        if (selection.hasSelection()) {
            inflater.inflate(R.menu.menu_files_selezione_modifica, menu);
            inflater.inflate(R.menu.menu_files_selezione_apri, menu);
        }
        if (selection.hasSelection())
            inflater.inflate(R.menu.menu_files_selezione_copia, menu);
        if (!activity.clipboard.isEmpty())
            inflater.inflate(R.menu.menu_files_clipboard, menu);

        // No filtering while selecting.
        MenuItem itemFiltro = menu.findItem(R.id.filtro);
        itemFiltro.setVisible(!adapter.selectionMode);
        searchController = new SearchController((SearchView) itemFiltro.getActionView());
        searchController.setCallbacks(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.aggiorna:
                recyclerSwipeLayout.setRefreshing(true);
                emptySwipeLayout.setRefreshing(true);
                refreshFiles(currentDir);
                recyclerSwipeLayout.setRefreshing(false);
                emptySwipeLayout.setRefreshing(false);
                return true;
            case R.id.nuova_cartella:
                new NewFolderDialog(getContext(), new FilesNewFolderListener(this)).createDialog().show();
                return true;
            case R.id.nuovo_file:
                new NewFileDialog(getContext(), new FilesNewFileListener(this)).createDialog().show();
                return true;
            case R.id.ordina:
                // The dialog changes the sorter in place; its OK lists the folder again.
                new SortDialog(getContext(), fileSorter, new FilesSortListener(this)).createDialog().show();
                return true;
            case R.id.visualizzazione:
                new ViewModeDialog(getContext(), viewTypeManager.viewMode, new FilesViewTypeListener(this)).buildDialog().show();
                return true;
            case R.id.elimina:
                if (adapter.getSelectionCount() > 0)
                    fileManager.delete(adapter.selectedFiles, deleteListener);
                exitSelection();
                return true;
            case R.id.copia:
            case R.id.taglia:
                // The clipboard (the activity's) holds the selected files; cut moves them when pasted.
                if (adapter.getSelectionCount() > 0) {
                    ClipboardContents clipboard = activity.clipboard;
                    clipboard.clear();
                    clipboard.type = 1;
                    clipboard.files = new ArrayList<>(adapter.selectedFiles);
                    clipboard.active = item.getItemId() == R.id.taglia;
                    AppUtils.makeColoredToast(getContext(), getString(R.string.elementi_negli_appunti,
                            String.valueOf(clipboard.files.size())), Toast.LENGTH_LONG).show();
                    floatingButton.show();
                }
                exitSelection();
                activity.invalidateOptionsMenu();
                return true;
            case R.id.copia_in:
                // Storage, then the folder and name of the copy.
                if (adapter.getSelectionCount() > 0) {
                    StorageChooserDialog storages = new StorageChooserDialog(getContext());
                    storages.setTitle(R.string.seleziona_destinazione);
                    storages.hideIcon = true;
                    storages.storages = new StorageLocator(activity).getLocationsWithRoot();
                    storages.listener = new FileDestinationPicker(this, adapter.selectedFiles.get(0).getName(),
                            new ArrayList<>(adapter.selectedFiles));
                    storages.showOrSelect();
                }
                exitSelection();
                return true;
            case R.id.incolla:
                pasteClipboard();
                return true;
            case R.id.mostra_clipboard:
                new ClipboardDialog(getContext(), activity.clipboard, new FilesHideListener(this)).createDialog().show();
                return true;
            case R.id.condividi:
                if (adapter.getSelectionCount() > 0)
                    new FileOpener(getContext()).shareFiles(new ArrayList<>(adapter.selectedFiles));
                exitSelection();
                return true;
            case R.id.apri_come:
                // One file only.
                if (adapter.getSelectionCount() == 1 && !adapter.selectedFiles.get(0).isDirectory())
                    new FileOpener(getContext()).openWith(adapter.selectedFiles.get(0));
                exitSelection();
                return true;
            case R.id.aggiungi_a_preferiti:
                // The selected folders; at most 10 at a time.
                List<File> folders = new ArrayList<>();
                for (File file : adapter.selectedFiles)
                    if (file.isDirectory()) folders.add(file);
                try {
                    new FavoritesStore(getDefaultPreferences()).addFavorites(folders);
                    if (!folders.isEmpty())
                        AppUtils.makeColoredToastFromRes(getContext(), R.string.preferito_aggiunto, Toast.LENGTH_LONG).show();
                } catch (TroppiElementiException e) {
                    AppUtils.makeColoredToastFromRes(getContext(), R.string.troppi_elementi_da_gestire, Toast.LENGTH_LONG).show();
                }
                exitSelection();
                return true;
            case R.id.proprieta:
                // A copy: the task reads the list after the selection ends.
                if (adapter.getSelectionCount() > 0)
                    fileManager.showProperties(new ArrayList<>(adapter.selectedFiles));
                exitSelection();
                return true;
            case R.id.rinomina:
                // The dialog shows the first selected name; the selection stays until the name is
                // chosen.
                if (adapter.getSelectionCount() > 0)
                    new RenameDialog(getContext(), adapter.selectedFiles.get(0).getName(), new FilesRenameListener(this)).createDialog().show();
                else
                    exitSelection();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The floating button and the paste item: the clipboard's local files are copied (moved when
     * cut) into the folder shown.
     */
    public void pasteClipboard() {
        ClipboardContents clipboard = activity.clipboard;
        if (clipboard.isEmpty() || clipboard.type != 1)
            return;
        if (clipboard.active)
            fileManager.move(clipboard.files, currentDir, operation);
        else
            fileManager.copy(clipboard.files, currentDir, operation);
    }

    /**
     * Swipe on the list or on the empty view.
     */
    @Override
    public void onRefresh() {
        refreshFiles(currentDir);
        recyclerSwipeLayout.setRefreshing(false);
        emptySwipeLayout.setRefreshing(false);
    }

    /**
     * Lists the folder in the background and shows it when done (onFilesListed); the loading view
     * shows meanwhile.
     */
    public void refreshFiles(File dir) {
        currentDir = dir;
        progressLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        new ListFilesTask(fileManager, dir, this).execute();
    }

    @Override
    public void onFilesListed(File directory, List<File> files) {
        // A listing of a folder left meanwhile is dropped.
        if (!directory.equals(currentDir) || getView() == null)
            return;

        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        List<File> sorted = fileSorter.sortFiles(files);
        if (sorted.isEmpty()) {
            recyclerSwipeLayout.setVisibility(View.GONE);
            emptySwipeLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerSwipeLayout.setVisibility(View.VISIBLE);
            emptySwipeLayout.setVisibility(View.GONE);
        }
        if (adapter.updateFiles(sorted))
            recyclerView.scrollToPosition(0);

        // The new list is shown whole.
        adapter.setFiltering(false);
        if (searchController != null) searchController.collapseSearch();

        pathBar.showPath(directory);
        parentFolderCallback.setEnabled(!directory.equals(pathBar.currentDir) && directory.getParentFile() != null);
    }

    /**
     * Outside selection a folder opens in place, an archive in the archive explorer and a file in
     * its app; in selection the title follows the count.
     */
    @Override
    public void onFileClick(File file) {
        if (adapter.selectionMode) {
            updateSelectionTitle(true);
        } else if (file.isDirectory()) {
            refreshFiles(file);
        } else if (FileUtils.getFileType(file) == 6) {
            activity.replaceFragment(FragmentZipExplorer.newInstance(file));
        } else {
            new FileOpener(getContext()).openFile(file, null);
        }
    }

    @Override
    public void onFileLongClick(File file) {
        updateSelectionTitle(adapter.selectionMode);
    }

    @Override
    public void onPathClick(File path) {
        if (adapter.selectionMode)
            exitSelection();
        refreshFiles(path);
    }

    /**
     * A file or folder was created (or was there already): the folder is listed again.
     */
    @Override
    public void onResult(boolean isSuccess) {
        refreshFiles(currentDir);
    }

    /**
     * An operation on files ended; a failure is told.
     */
    @Override
    public void onResult(boolean result, List<File> files) {
        if (!result)
            AppUtils.makeColoredToastFromRes(getContext(), R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
        refreshFiles(currentDir);
    }

    /**
     * A rename ended; a failure is told.
     */
    @Override
    public void onResult(boolean result, List<File> files, List<File> renamed) {
        onResult(result, files);
    }

    /**
     * The media scan after an operation ended.
     */
    @Override
    public void onScanFinished() {
        refreshFiles(currentDir);
    }

    /**
     * A copy or move ended.
     */
    @Override
    public void onCopyFinished(boolean success, String pathDestinazione, List<String> nomiFiles, int tipoCopia) {
        // Cut files were moved: the clipboard is emptied.
        if (tipoCopia == 2) {
            activity.clipboard.reset();
            floatingButton.hide();
            activity.invalidateOptionsMenu();
        }
        refreshFiles(currentDir);
    }

    /**
     * The properties' hidden box: a leading dot hides the file, dropping it shows it.
     */
    @Override
    public void setHidden(File file, boolean hidden) {
        String name = hidden ? "." + file.getName() : file.getName().replaceFirst("^\\.+", "");
        File target = new File(file.getParentFile(), name);
        if (name.isEmpty() || target.exists() || !file.renameTo(target))
            AppUtils.makeColoredToastFromRes(getContext(), R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
        refreshFiles(currentDir);
    }

    /**
     * The storage whose root is the closest folder above dir (or dir itself); null outside every
     * storage.
     */
    public final StorageItem findStorage(File dir) {
        String path = dir.getAbsolutePath();
        StorageItem found = null;
        for (StorageItem storage : new StorageLocator(activity).getLocationsWithRoot()) {
            String rootPath = storage.file.getAbsolutePath();
            String prefix = rootPath.endsWith("/") ? rootPath : rootPath + "/";
            if ((path.equals(rootPath) || path.startsWith(prefix))
                    && (found == null || rootPath.length() > found.file.getAbsolutePath().length()))
                found = storage;
        }
        return found;
    }
}
