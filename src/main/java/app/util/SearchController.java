/*
 * Wires a SearchView to a Filterable: opening turns filtering on, closing turns it off, and each
 * query text change is passed to filter. collapseSearch returns the view to its icon state.
 */
package app.util;

import androidx.appcompat.widget.SearchView;

public class SearchController {
    public final SearchView searchView;

    public SearchController(SearchView searchView)
    {
        this.searchView = searchView;
    }

    public void setCallbacks(Filterable callbacks)
    {
        searchView.setOnSearchClickListener(
            new SearchOpenListener(callbacks)
        );
        searchView.setOnCloseListener(
            new SearchCloseListener(callbacks)
        );
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text)
            {
                if (callbacks != null) callbacks.filter(text);
                // Returning false leaves default handling to the SearchView; with null callbacks,
                // text changes are ignored.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s)
            {
                return false;
            }
        });
    }

    public void collapseSearch()
    {
        if (searchView != null && !searchView.isIconified())
        {
            // When the query is not empty, the first call only clears the text, so a second call
            // is needed to collapse the view.
            searchView.setIconified(true);
            searchView.setIconified(true);
        }
    }
}
