package app.ftp.task;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.device.FileUtils;
import app.pathbar.FtpPathBar;
import app.pathbar.FtpPathClickListener;
import app.transfer.FileEntry;
import app.transfer.FtpSession;
import app.util.SearchController;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Caricamento delle directory in background, per non tenere occupato il thread principale
 */
public class LoadDirectoryTask extends AsyncTask<Void, Void, List<FileEntry>> {

    public final String path;
    public final ExplorerCallback listener;
    public final FtpSession connection;

    // Constructors
    public LoadDirectoryTask(FtpSession connection, String path, ExplorerCallback listener) {
        this.connection = connection;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public List<FileEntry> doInBackground(Void... voids) {
        // An incomplete session yields an empty list, which the UI shows as an empty folder rather
        // than as an error.
        if (this.connection != null && this.connection.client != null && this.connection.server != null) {
            return FileUtils.listFiles(this.connection, this.path);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void onPostExecute(List<FileEntry> result) {
        if (this.listener != null) {
            final String path = this.path;
            // The listener must be a FragmentFtpExplorer, or this cast throws.
            final FragmentFtpExplorer explorer = (FragmentFtpExplorer) this.listener;
            explorer.progressLayout.setVisibility(View.GONE);
            explorer.resultLayout.setVisibility(View.VISIBLE);
            if (result.isEmpty()) {
                explorer.recyclerSwipeLayout.setVisibility(View.GONE);
                explorer.emptyViewSwipeLayout.setVisibility(View.VISIBLE);
            } else {
                explorer.recyclerSwipeLayout.setVisibility(View.VISIBLE);
                explorer.emptyViewSwipeLayout.setVisibility(View.GONE);
                // The list scrolls back to the top only when updateItems reports a change.
                if (explorer.adapter.updateItems(explorer.sorter.sort(result)))
                    explorer.recyclerView.scrollToPosition(0);
            }
            // Filtering and the search are reset on every load, including reloads of the same
            // folder.
            explorer.adapter.setFiltering(false);
            final SearchController searchController = explorer.searchHelper;
            if (searchController != null)
                searchController.collapseSearch();

            // Ricostruisco la barra del percorso, dalla radice fino alla cartella corrente
            final FtpPathBar pathBar = explorer.pathBar;
            pathBar.pathLayout.removeAllViews();
            if (path != null) {
                final List<String> paths = new ArrayList<>();
                final List<String> names = new ArrayList<>();
                // This walks up until getParentPath returns null, collecting each ancestor, and
                // then reverses both lists so the root comes first.
                for (String current = path; current != null; current = FileUtils.getParentPath(current)) {
                    paths.add(current);
                    names.add(FileUtils.getName(current));
                }
                Collections.reverse(paths);
                Collections.reverse(names);
                final LayoutInflater inflater = LayoutInflater.from(pathBar.pathLayout.getContext());
                for (int i = 0; i < names.size(); i++) {
                    final View view = inflater.inflate(R.layout.view_cartella_path, pathBar.pathLayout, false);
                    final TextView textView = view.findViewById(R.id.textview_nome_cartella);
                    final String name = names.get(i);
                    final String folderPath = paths.get(i);
                    // For example, a chain of root, a and a/b gives three views: the first shows
                    // the bar's path instead of its name, and only the last has no chevron.
                    if (i == 0) {
                        textView.setText(pathBar.path);
                    } else {
                        textView.setText(name);
                    }
                    // Each segment navigates to its own full path, not to its display name.
                    textView.setOnClickListener(new FtpPathClickListener(pathBar, folderPath));
                    if (i == names.size() - 1) {
                        view.findViewById(R.id.imageview_chevron).setVisibility(View.GONE);
                    }
                    pathBar.pathLayout.addView(view);
                }
                pathBar.scrollToEnd();
            }
            // path is updated only after the path bar is rebuilt; with a null path, the bar
            // is left empty.
            explorer.path = path;
            explorer.updateSelectionTitle(explorer.adapter.selectionMode);
        }
    }

    // Interfaces
    public interface ExplorerCallback {
    }
}
