/*
 * Drives the file list adapters through a real SearchController and SearchView to check that typed
 * text filters the shown rows and that closing the search puts the full list back. The first test
 * takes a local adapter from its full list through two different filters and back again. The
 * second runs one FTP-backed adapter and one local adapter through a filter that hides every row,
 * ends the filter the way a reload does, and counts the change notices the list receives. Each
 * controller gets its adapter through setCallbacks before the search button is clicked or any
 * query is set.
 */
package app.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.FileEntry;
import app.util.Filterable;
import app.util.SearchController;

import it.Bratatix.egalfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ListFilterTest {

    @Test
    public void typingInTheSearchBoxNarrowsTheListAndClosingRestoresIt() throws Exception {
        // Gives the views built from this context the app's theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Real empty files in the cache folder are created, because the adapter takes File objects
        // and the asserted names come from them.
        File dir = new File(context.getCacheDir(), "filter");
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"alpha.txt", "beta.jpg", "Alphabet.pdf"}) {
            File file = new File(dir, name);
            file.createNewFile();
            files.add(file);
        }
        ListFilesAdapter adapter = new ListFilesAdapter(context, null);
        adapter.updateFiles(files);

        // As the explorers wire the menu's SearchView
        SearchView searchView = new SearchView(context);
        SearchController controller = new SearchController(searchView);
        controller.setCallbacks(adapter);

        // Expands the view the way a tap on the search icon does, before any text is set; setQuery
        // with false only changes the text and does not submit it.
        searchView.findViewById(R.id.search_button).performClick();
        searchView.setQuery("alpha", false);
        // The match ignores case and keeps the adapter's order: "alpha" matches "alpha.txt" and
        // "Alphabet.pdf" but not "beta.jpg". "BET" then matches "beta.jpg" again, so each query
        // filters the full list and not the previous result.
        assertEquals(Arrays.asList("alpha.txt", "Alphabet.pdf"), names(adapter));
        searchView.setQuery("BET", false);
        assertEquals(Arrays.asList("beta.jpg", "Alphabet.pdf"), names(adapter));

        controller.collapseSearch();
        assertTrue(searchView.isIconified());
        assertEquals(Arrays.asList("alpha.txt", "beta.jpg", "Alphabet.pdf"), names(adapter));
        // The test expects allFiles to be back to null once the search is closed.
        assertNull(adapter.allFiles);
    }

    @Test
    public void aReloadThatEndsTheFilterTellsTheListItsRowsChanged() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FileEntry.Info info = new FileEntry.Info();
        info.name = "a.txt";
        FtpFileListAdapter remote = new FtpFileListAdapter(context, null);
        remote.items.add(new FileEntry(info, "/", "", 0));
        ListFilesAdapter local = new ListFilesAdapter(context, null);
        local.displayedFiles.add(new File("a.txt"));

        // Both adapter kinds go through the same steps, cast to Filterable, which is the type
        // setCallbacks and setFiltering take.
        for (RecyclerView.Adapter<?> adapter : Arrays.<RecyclerView.Adapter<?>>asList(remote, local)) {
            SearchView searchView = new SearchView(context);
            SearchController controller = new SearchController(searchView);
            controller.setCallbacks((Filterable) adapter);
            searchView.findViewById(R.id.search_button).performClick();
            searchView.setQuery("zzz", false);
            // No name contains "zzz", so the single row is hidden.
            assertEquals(0, adapter.getItemCount());

            // The RecyclerView hears of changes through its observer only
            AtomicInteger changes = new AtomicInteger();
            // The observer is registered only after the filter is applied, so the count below
            // covers just the end of the filter.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changes.incrementAndGet();
                }
            });
            // as a reload of the same folder ends (LoadDirectoryTask, FragmentFilesExplorer.onFilesLoaded)
            ((Filterable) adapter).setFiltering(false);
            controller.collapseSearch();
            assertEquals(1, adapter.getItemCount());
            // Exactly one onChanged is expected: ending the filter must notify the list, and it
            // must do so neither zero times nor twice. The class name in the message shows which
            // adapter failed.
            assertEquals(adapter.getClass().getSimpleName(), 1, changes.get());
        }
    }

    /**
     * Reads the names of the rows now shown, in order, from displayedFiles, up to getItemCount
     * entries.
     */
    private static List<String> names(FilesAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.displayedFiles.get(i).getName());
        }
        return names;
    }
}
