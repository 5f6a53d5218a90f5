/*
 * Rebuilds a RecyclerView for one of four local file view modes, each pairing a layout manager and
 * an item decoration choice with its own FilesAdapter subclass. A switch reads the files shown by
 * the current adapter, installs the new layout manager and adapter, hands those files to the new
 * adapter, and only then stores the mode.
 */
package app.view.layout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.FilesAdapter;
import app.filelist.GridFilesAdapter;
import app.filelist.ListFilesAdapter;
import app.filelist.PreviewFilesAdapter;
import app.filelist.SmallListFilesAdapter;

import java.io.File;
import java.util.List;

public class FileLayoutSwitcher extends LayoutSwitcher {
    public final FilesAdapter.FileListener listener;

    public FileLayoutSwitcher(RecyclerView recyclerView, FilesAdapter.FileListener listener) {
        super(recyclerView);
        this.listener = listener;
    }

    @Override
    public void setViewMode(final int viewMode) {
        // Repeating the current mode does nothing, so the adapter and its state are not rebuilt.
        if(viewMode == this.viewMode)
            return;

        List<File> oldFiles = null;
        if(recyclerView.getAdapter() != null) {
            // Read before setAdapter replaces the adapter, so the same files appear in the new
            // layout; the cast assumes the attached adapter is a FilesAdapter.
            oldFiles = ((FilesAdapter) recyclerView.getAdapter()).displayedFiles;
        }

        FilesAdapter filesAdapter;
        switch(viewMode) {
            case 0:
                LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
                listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(listLayoutManager);
                // Only mode 0 adds the divider decoration; the other modes remove it, so leaving
                // mode 0 drops it.
                recyclerView.addItemDecoration(itemDecoration);

                filesAdapter = new ListFilesAdapter(getContext(), listener);
                break;
            case 1:
                listLayoutManager = new LinearLayoutManager(getContext());
                listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(listLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                filesAdapter = new SmallListFilesAdapter(getContext(), listener);
                break;
            case 2:
                int spanCount = getSpanCount();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                        spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                filesAdapter = new GridFilesAdapter(getContext(), listener);
                break;
            case 3:
                spanCount = getSpanCount();
                // The preview grid uses half the normal span count with integer division, so 5
                // columns becomes 2.
                spanCount = spanCount/2;
                gridLayoutManager = new GridLayoutManager(getContext(),
                        spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                filesAdapter = new PreviewFilesAdapter(getContext(), listener);
                break;
            default:
                throw new IllegalArgumentException("Tipo visualizzazione non gestita: " + viewMode);
        }

        recyclerView.setAdapter(filesAdapter);

        if(oldFiles != null)
            filesAdapter.updateFiles(oldFiles);
        // Set last; an unsupported mode throws in the default branch before the view is touched,
        // and the stored mode keeps its old value.
        this.viewMode = viewMode;
    }

}
