package app.util;

import androidx.appcompat.widget.SearchView;

/**
 * Close handler registered by SearchController.
 */
public final class SearchCloseListener
        implements SearchView.OnCloseListener {

    public final SearchController.Filterable listener;

    public SearchCloseListener(SearchController.Filterable launchListener)
    {
        listener = launchListener;
    }

    @Override
    public boolean onClose()
    {
        return false;
    }
}
