/*
 * Browses a zip or rar archive (opened from the local explorer) without extracting it: its entries
 * are read once in the background, then one folder of it is shown at a time (ArchiveEntryAdapter), with
 * crumbs from the archive's top (ZipPathBar). A tapped folder or crumb opens in place; a tapped file
 * is extracted to the cache and opened (FileExtractTask). "estrai" extracts the folder shown (the
 * whole archive at its top) into a chosen folder (ZipExplorerListener, ZipExtractClickListener,
 * FileManager.extractZip).
 */
package it.Bratatix.egalfilemanager.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.FileItem;
import app.filelist.ArchiveEntryAdapter;
import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.StorageChooserDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.pathbar.ZipPathBar;
import app.ui.listeners2.ZipExtractClickListener;
import e.a.c.storage.StorageLocator;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FragmentZipExplorer extends GeneralFragment implements ArchiveEntryAdapter.FileClickListener,
        ZipPathBar.ZipPathListener {
    /**
     * Argument: absolute path of the archive.
     */
    public static final String ARG_FILE = "zip_file";

    public File zipFile;
    /**
     * Every entry of the archive; null until read.
     */
    public List<FileItem> archive;
    /**
     * The folder shown: "" at the archive's top, else its path ending in "/".
     */
    public String entryPath = "";
    public final ZipNavigator navigator = new ZipNavigator();
    public FileManager fileManager;

    public View progressLayout, emptyView;
    public RecyclerView recyclerView;
    public ArchiveEntryAdapter adapter;
    public final List<FileItem> shownEntries = new ArrayList<>();
    public ZipPathBar pathBar;

    public static FragmentZipExplorer newInstance(File zipFile) {
        FragmentZipExplorer fragment = new FragmentZipExplorer();
        Bundle args = new Bundle();
        args.putString(ARG_FILE, zipFile.getAbsolutePath());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zipFile = new File(requireArguments().getString(ARG_FILE));
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_zip_explorer, container, false);
        ActivityMain activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(zipFile.getName());
        fileManager = new FileManager(activity, getDefaultPreferences());

        progressLayout = root.findViewById(R.id.progress_layout);
        emptyView = root.findViewById(R.id.empty_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ArchiveEntryAdapter(shownEntries, this);
        recyclerView.setAdapter(adapter);
        pathBar = new ZipPathBar((HorizontalScrollView) root.findViewById(R.id.path_scrollview), zipFile.getAbsolutePath(), this);

        if (archive == null)
            new ArchiveLoadTask(this).execute();
        else
            showEntries();
        return root;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_zip, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.estrai) {
            // Storage, then the folder to extract into.
            StorageChooserDialog storages = new StorageChooserDialog(getContext());
            storages.setTitle(R.string.seleziona_destinazione);
            storages.hideIcon = true;
            storages.storages = new StorageLocator(getActivity()).getLocationsWithRoot();
            storages.listener = new ZipExplorerListener(this);
            storages.showOrSelect();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the entries right inside the folder entryPath, folders first, and its crumbs.
     */
    public void showEntries() {
        shownEntries.clear();
        for (FileItem entry : archive) {
            String path = entry.getPath();
            if (path.startsWith(entryPath) && !path.equals(entryPath)) {
                int slash = path.indexOf('/', entryPath.length());
                if (slash < 0 || slash == path.length() - 1)
                    shownEntries.add(entry);
            }
        }
        Collections.sort(shownEntries, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.compareTo(b));
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
        emptyView.setVisibility(shownEntries.isEmpty() ? View.VISIBLE : View.GONE);
        pathBar.showPath(entryPath);
    }

    /**
     * A path inside the archive, as the navigator takes it: the archive's path, "/", the entry's.
     */
    public static String buildPath(File zipFile, String entryPath) {
        return zipFile.getAbsolutePath() + "/" + entryPath;
    }

    /**
     * The entry at path; null if the archive has none (its top).
     */
    public static FileItem findEntry(List<FileItem> archive, String path) {
        for (FileItem entry : archive)
            if (entry.getPath().equals(path))
                return entry;
        return null;
    }

    /**
     * Every entry of a zip or rar archive (rar by its extension). A zip is opened as
     * FileExtractTask opens it; folders a zip names only in its entries' paths get entries.
     */
    public static List<FileItem> readEntries(File file) throws Exception {
        List<FileItem> entries = new ArrayList<>();
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".rar")) {
            try (Archive rar = new Archive(file)) {
                for (FileHeader header : rar.getFileHeaders())
                    entries.add(new FileItem(header));
            }
            return entries;
        }
        try (ZipFile zip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ZipFile(file, Charset.forName("iso-8859-1"))
                : new ZipFile(file)) {
            Set<String> paths = new HashSet<>();
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(new FileItem(entry));
                paths.add(entry.getName());
            }
            for (String path : new ArrayList<>(paths))
                for (int i = path.indexOf('/'); i >= 0 && i < path.length() - 1; i = path.indexOf('/', i + 1))
                    if (paths.add(path.substring(0, i + 1)))
                        entries.add(new FileItem(new ZipEntry(path.substring(0, i + 1))));
        }
        return entries;
    }

    /**
     * Moves about the archive.
     */
    public class ZipNavigator {
        /**
         * Shows the folder at path, a path built by buildPath.
         */
        public void navigateTo(String path) {
            entryPath = path.substring(zipFile.getAbsolutePath().length() + 1);
            showEntries();
        }

        /**
         * Shows a folder entry; null: the archive's top.
         */
        public void open(FileItem entry) {
            navigateTo(buildPath(zipFile, entry != null ? entry.getPath() : ""));
        }
    }

    /**
     * "estrai": the storage chosen, the folder to extract into is chosen, then the extraction
     * confirmed (ZipExtractClickListener).
     */
    public static class ZipExplorerListener implements StorageChooserDialog.StorageChooserListener,
            FileChooserDialog.FileChooserListener {
        public final FragmentZipExplorer explorer;

        public ZipExplorerListener(FragmentZipExplorer explorer) {
            this.explorer = explorer;
        }

        @Override
        public void onPathSelected(File rootDirectory) {
            FileChooserDialog chooser = new FileChooserDialog(explorer.getContext(), 0);
            chooser.setTitle(R.string.seleziona_destinazione);
            if (rootDirectory != null)
                chooser.currentDir = rootDirectory;
            chooser.listener = this;
            chooser.create().show();
        }

        @Override
        public void onFileSelected(File folder) {
            String name = explorer.entryPath.isEmpty() ? explorer.zipFile.getName()
                    : new File(explorer.entryPath).getName();
            TitledDialogBuilder builder = new TitledDialogBuilder(explorer.getContext());
            builder.setMessage(explorer.getString(R.string.estrai_in, name, folder.getAbsolutePath()));
            builder.setPositiveButton(R.string.estrai, new ZipExtractClickListener(this, explorer.fileManager, folder));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Reads the archive's entries in the background, then shows its top; an archive that cannot
     * be read is told.
     */
    public static class ArchiveLoadTask extends AsyncTask<Void, Void, List<FileItem>> {
        public final WeakReference<FragmentZipExplorer> fragmentRef;
        public final File file;

        public ArchiveLoadTask(FragmentZipExplorer fragment) {
            fragmentRef = new WeakReference<>(fragment);
            file = fragment.zipFile;
        }

        @Override
        protected List<FileItem> doInBackground(Void... voids) {
            try {
                return readEntries(file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<FileItem> entries) {
            FragmentZipExplorer fragment = fragmentRef.get();
            if (fragment == null || fragment.getView() == null)
                return;
            if (entries == null)
                TitledDialogBuilder.showMessage(fragment.getContext(), R.string.impossibile_completare_operazione, 2).show();
            fragment.archive = entries != null ? entries : new ArrayList<>();
            fragment.showEntries();
        }
    }
}
