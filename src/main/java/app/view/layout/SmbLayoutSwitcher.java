/*
 * Switches an SMB listing between list, compact list and grid layouts, mapping mode 3 to mode 0
 * and installing a matching SmbFilesAdapter subclass. Unlike the local and FTP switchers, nothing
 * is read from the old adapter, so no items are carried over to the new one.
 */
package app.view.layout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.SmbFileGridAdapter;
import app.filelist.SmbFileListAdapter;
import app.filelist.SmbFilesAdapter;
import app.filelist.SmbSmallFileListAdapter;

public class SmbLayoutSwitcher extends LayoutSwitcher {
    public final SmbFilesAdapter.SmbFileListener listener;

    public SmbLayoutSwitcher(RecyclerView recyclerView, SmbFilesAdapter.SmbFileListener listener) {
        super(recyclerView);
        this.listener = listener;
    }

    @Override
    public void setViewMode(final int viewMode) {
        // mode 3 is shown as mode 0
        final int viewModeCorretta = (viewMode == 3) ? 0 : viewMode;

        if(viewModeCorretta == this.viewMode)
            return;

        SmbFilesAdapter adapter;
        switch(viewModeCorretta) {
            case 0:
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // Only mode 0 adds the divider decoration; modes 1 and 2 remove it.
                recyclerView.addItemDecoration(itemDecoration);

                adapter = new SmbFileListAdapter(getContext(), listener);
                break;
            case 1:
                linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                adapter = new SmbSmallFileListAdapter(getContext(), listener);
                break;
            case 2:
                int spanCount = getSpanCount();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                        spanCount, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(itemDecoration);

                adapter = new SmbFileGridAdapter(getContext(), listener);
                break;
            default:
                // Reports the requested value; any mode other than 0 to 3 ends here before the
                // view is touched.
                throw new IllegalArgumentException("Tipo visualizzazione non gestita: " + viewMode);
        }

        recyclerView.setAdapter(adapter);
        // Recorded after the adapter is set, so the stored mode matches what is displayed.
        this.viewMode = viewModeCorretta;
    }

}
