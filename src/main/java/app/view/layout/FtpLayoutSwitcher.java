/*
 * Applies the same mode switch to an FTP listing, with three layouts: list, compact list and grid.
 * Requests for mode 3 are mapped to mode 0. The FileEntry items of the current adapter are passed
 * to the new one, so the listing survives the switch.
 */
package app.view.layout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.FtpFilesAdapter;
import app.filelist.FtpFileGridAdapter;
import app.filelist.FtpFileListAdapter;
import app.filelist.FtpSmallFileListAdapter;

import app.transfer.FileEntry;

import java.util.List;

public class FtpLayoutSwitcher extends LayoutSwitcher {
    public final FtpFilesAdapter.FtpFileListener listener;

    public FtpLayoutSwitcher(RecyclerView recyclerView,
                                 FtpFilesAdapter.FtpFileListener listener) {
        super(recyclerView);
        this.listener = listener;
    }

    @Override
    public void setViewMode(final int viewMode) {
        // mode 3 is shown as mode 0
        final int viewModeCorretta = (viewMode == 3) ? 0 : viewMode;

        if(viewModeCorretta == this.viewMode)
            return;

        List<FileEntry> oldItems = null;
        if(recyclerView.getAdapter()!=null) {
            // Assumes any adapter already attached is an FtpFilesAdapter; another adapter type would
            // fail this cast.
            oldItems = ((FtpFilesAdapter) recyclerView.getAdapter()).items;
        }

        FtpFilesAdapter fileAdapter;
        // Mode 0 is the only case that adds the divider decoration; modes 1 and 2 remove it.
        switch(viewModeCorretta) {
            case 0:
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.addItemDecoration(itemDecoration);

                fileAdapter = new FtpFileListAdapter(getContext(), listener);
                break;
            case 1:
                linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                fileAdapter = new FtpSmallFileListAdapter(getContext(), listener);
                break;
            case 2:
                // Grid columns come straight from getSpanCount; unlike the local preview mode,
                // there is no halving.
                int spanCount = getSpanCount();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                        spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                fileAdapter = new FtpFileGridAdapter(getContext(), listener);
                break;
            default:
                // The message reports the mode as requested, not the corrected one; only values
                // other than 0 to 3 reach here.
                throw new IllegalArgumentException("Tipo visualizzazione non gestita: " + viewMode);
        }

        recyclerView.setAdapter(fileAdapter);

        if(oldItems!=null)
            fileAdapter.updateItems(oldItems);

        // Stored only after the new adapter is set, so a thrown exception leaves the previous mode
        // recorded.
        this.viewMode = viewModeCorretta;
    }

}
