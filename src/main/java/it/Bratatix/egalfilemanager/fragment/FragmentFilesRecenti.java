/*
 * The files changed in the last days ("giorni_recenti", 7 when not set), as the media library
 * knows them: RecentFilesTask queries MediaStore's Files table in the background and hands the
 * files back to onRecentFilesLoaded; they are sorted by the FileSorter. The menu filters them by
 * name, sorts them again (RecentFilesSortListener) and changes the days (RecentDaysDialog, which
 * calls setRecentDays).
 */
package it.Bratatix.egalfilemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.DetailedFileAdapter;
import app.filelist.FilesAdapter;
import app.filemanager.dialog.FileOpener;
import app.filemanager.permissions.RecentDaysDialog;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.SortDialog;
import app.filemanager.properties.FileSorter;
import app.filemanager.task.TwoListHandler;
import app.media.query.RecentFilesTask;
import app.ui.listeners2.RecentFilesSortListener;
import app.ui.listeners2.RecentFilesListener;
import app.ui.listeners2.RecentFilesRenameListener;
import app.util.AppUtils;
import app.util.SearchController;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.List;

public class FragmentFilesRecenti extends FragmentBaseExplorer implements RecentFilesTask.RecentFilesCallback,
        FilesAdapter.FileListener, TwoListHandler.Listener {

    public ActivityMain activity;
    public FileManager fileManager;
    public RecyclerView recyclerView;
    public FilesAdapter adapter;
    public FileSorter fileSorter;
    public SearchController searchController;
    public LinearLayout progressLayout;
    public TextView emptyView;
    /**
     * Hears the result of a rename.
     */
    public TwoListHandler operationListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_risultati, container, false);
        activity = (ActivityMain) getActivity();
        setActionBar(activity);
        setTitleRes(R.string.tool_recenti);

        fileManager = new FileManager(activity, getDefaultPreferences());
        fileManager.init();
        fileSorter = new FileSorter(getDefaultPreferences());
        operationListener = new TwoListHandler(activity, this);

        progressLayout = root.findViewById(R.id.progress_layout);
        emptyView = root.findViewById(R.id.empty_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        selection = adapter = new DetailedFileAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        setupBackKey(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follows the sort and the "mostra_nascosti" setting until onStop.
        fileSorter.start();
        reloadFiles();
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
        operationListener.detach();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_files_recenti, menu);
        if (selection.hasSelection())
            inflater.inflate(R.menu.menu_selezione_rinomina, menu);

        // No filtering while selecting.
        MenuItem itemFiltro = menu.findItem(R.id.filtro);
        itemFiltro.setVisible(!adapter.selectionMode);
        searchController = new SearchController((SearchView) itemFiltro.getActionView());
        searchController.setCallbacks(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ordina:
                new SortDialog(getContext(), fileSorter, new RecentFilesSortListener(this)).createDialog().show();
                return true;
            case R.id.giorni_recenti:
                new RecentDaysDialog(getContext(), new RecentFilesListener(this)).createDialog().show();
                return true;
            case R.id.rinomina:
                if (adapter.getSelectionCount() > 0)
                    new RenameDialog(getContext(), adapter.selectedFiles.get(0).getName(), new RecentFilesRenameListener(this)).createDialog().show();
                else
                    exitSelection();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks for the recent files again, in the background; the loading view shows meanwhile.
     */
    public void reloadFiles() {
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        new RecentFilesTask(activity, getDefaultPreferences().getInt("giorni_recenti", 7), this).execute();
    }

    /**
     * The days counted as recent changed (RecentDaysDialog has saved them).
     */
    public void setRecentDays(int giorni) {
        reloadFiles();
    }

    public void onRecentFilesLoaded(List<File> files) {
        if (getView() == null)
            return;
        progressLayout.setVisibility(View.GONE);
        List<File> sorted = fileSorter.sortFiles(files);
        recyclerView.setVisibility(sorted.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(sorted.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter.updateFiles(sorted))
            recyclerView.scrollToPosition(0);

        // The new list is shown whole.
        adapter.setFiltering(false);
        if (searchController != null) searchController.collapseSearch();
    }

    /**
     * Outside selection a file opens in its app; in selection the title follows the count.
     */
    @Override
    public void onFileClick(File file) {
        if (adapter.selectionMode)
            updateSelectionTitle(true);
        else
            new FileOpener(getContext()).openFile(file, null);
    }

    @Override
    public void onFileLongClick(File file) {
        updateSelectionTitle(adapter.selectionMode);
    }

    /**
     * A rename ended: the recent files are looked for again; a failure is told.
     */
    @Override
    public void onResult(boolean result, List<File> files, List<File> renamed) {
        if (!result)
            AppUtils.makeColoredToastFromRes(getContext(), R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
        reloadFiles();
    }
}
