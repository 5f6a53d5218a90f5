/*
 * The results of a search by name. The SearchParams come from the search form in the arguments
 * ("parametri_ricerca"); the chosen storages are walked in the background (hidden folders only when
 * hidden files are shown) and every entry whose name holds the text is kept: a folder by its name
 * alone, a file when its kind (by MIME type: image, video, audio, other) is among the chosen ones
 * and its size meets the size condition. The results are sorted by the FileSorter and stay while
 * the fragment lives, so coming back from a folder opened here shows them again.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.os.AsyncTask;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.filemanager.search.model.SearchParams;
import app.filelist.FilesAdapter;
import app.filelist.SearchResultAdapter;
import app.filemanager.dialog.FileOpener;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.SortDialog;
import app.filemanager.properties.FileSorter;
import app.filemanager.task.TwoListHandler;
import app.ui.listeners2.SearchResultsRenameListener;
import app.ui.listeners2.SearchResultsSortListener;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentRisultatiRicercaFiles extends FragmentBaseExplorer implements FilesAdapter.FileListener,
        TwoListHandler.Listener {

    public ActivityMain activity;
    public FileManager fileManager;
    public SearchParams params;
    public RecyclerView recyclerView;
    public FilesAdapter adapter;
    public FileSorter fileSorter;
    public LinearLayout progressLayout;
    public TextView emptyView;
    /**
     * The files found; null until the search ends.
     */
    public List<File> results;
    public SearchTask searchTask;
    /**
     * Hears the result of a rename.
     */
    public TwoListHandler operationListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (SearchParams) requireArguments().getSerializable("parametri_ricerca");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_risultati, container, false);
        activity = (ActivityMain) getActivity();
        setActionBar(activity);
        setTitleRes(R.string.risultati_ricerca);

        fileManager = new FileManager(activity, getDefaultPreferences());
        fileManager.init();
        fileSorter = new FileSorter(getDefaultPreferences());
        operationListener = new TwoListHandler(activity, this);

        progressLayout = root.findViewById(R.id.progress_layout);
        emptyView = root.findViewById(R.id.empty_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        selection = adapter = new SearchResultAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        setupBackKey(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follows the sort and the "mostra_nascosti" setting until onStop.
        fileSorter.start();
        if (results != null) {
            showResults();
        } else if (searchTask == null) {
            searchTask = new SearchTask(this);
            searchTask.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        fileSorter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchTask != null) searchTask.cancel(false);
        operationListener.detach();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_risultati_ricerca, menu);
        if (selection.hasSelection())
            inflater.inflate(R.menu.menu_selezione_rinomina, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.ordina) {
            // The dialog changes the sorter in place; its OK sorts the results again.
            new SortDialog(getContext(), fileSorter, new SearchResultsSortListener(this)).createDialog().show();
            return true;
        }
        if (item.getItemId() == R.id.rinomina) {
            if (adapter.getSelectionCount() > 0)
                new RenameDialog(getContext(), adapter.selectedFiles.get(0).getName(), new SearchResultsRenameListener(this)).createDialog().show();
            else
                exitSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the files found, sorted, or the empty view.
     */
    public void showResults() {
        if (getView() == null)
            return;
        progressLayout.setVisibility(View.GONE);
        List<File> sorted = fileSorter.sortFiles(results);
        recyclerView.setVisibility(sorted.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(sorted.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.updateFiles(sorted);
    }

    /**
     * Outside selection a folder opens in the explorer and a file in its app; in selection the
     * title follows the count.
     */
    @Override
    public void onFileClick(File file) {
        if (adapter.selectionMode) {
            updateSelectionTitle(true);
        } else if (file.isDirectory()) {
            activity.replaceFragment(FragmentFilesExplorer.newInstance(file));
        } else {
            new FileOpener(getContext()).openFile(file, null);
        }
    }

    @Override
    public void onFileLongClick(File file) {
        updateSelectionTitle(adapter.selectionMode);
    }

    public void finishActionMode() {
        exitSelection();
    }

    /**
     * A rename ended: the results show the new names; a failure is told.
     */
    @Override
    public void onResult(boolean result, List<File> files, List<File> renamed) {
        if (!result)
            AppUtils.makeColoredToastFromRes(getContext(), R.string.impossibile_completare_operazione, Toast.LENGTH_LONG).show();
        if (results == null || files == null)
            return;
        for (int i = 0; i < files.size(); i++)
            results.set(results.indexOf(files.get(i)), renamed.get(i));
        showResults();
    }

    /**
     * True if the entry is a result of the search.
     */
    public static boolean matches(SearchParams params, File file) {
        String name = file.getName();
        String query = params.query;
        if (!params.caseSensitive) {
            name = name.toLowerCase(Locale.ROOT);
            query = query.toLowerCase(Locale.ROOT);
        }
        if (!name.contains(query))
            return false;
        if (file.isDirectory())
            return true;

        String mime = AppUtils.getMimeType(file.getName());
        boolean kind;
        if (mime.startsWith("image/")) kind = params.searchImages;
        else if (mime.startsWith("video/")) kind = params.searchVideos;
        else if (mime.startsWith("audio/")) kind = params.searchAudio;
        else kind = params.searchOthers;
        if (!kind)
            return false;

        switch (params.sizeMode) {
            case 2:
                return file.length() < params.sizeBytes;
            case 3:
                return file.length() > params.sizeBytes;
            default:
                return true;
        }
    }

    /**
     * Walks the chosen storages and collects the results.
     */
    public static class SearchTask extends AsyncTask<Void, Void, List<File>> {
        public final FragmentRisultatiRicercaFiles fragment;
        public final FileManager fileManager;
        public final SearchParams params;
        public final boolean showHidden;

        public SearchTask(FragmentRisultatiRicercaFiles fragment) {
            this.fragment = fragment;
            this.fileManager = fragment.fileManager;
            this.params = fragment.params;
            this.showHidden = fragment.getDefaultPreferences().getBoolean("mostra_nascosti", false);
        }

        @Override
        public List<File> doInBackground(Void... voids) {
            List<File> found = new ArrayList<>();
            for (File path : params.paths)
                walk(path, found);
            return found;
        }

        public final void walk(File dir, List<File> found) {
            for (File file : fileManager.listFiles(dir)) {
                if (isCancelled())
                    return;
                if (matches(params, file))
                    found.add(file);
                if (file.isDirectory() && (showHidden || !file.isHidden()))
                    walk(file, found);
            }
        }

        @Override
        public void onPostExecute(List<File> files) {
            fragment.results = files;
            fragment.showResults();
        }
    }
}
