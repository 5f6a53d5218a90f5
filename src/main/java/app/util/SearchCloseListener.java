/*
 * SearchView close handler that switches the Filterable target out of filtering mode, then returns
 * false so the view's default close handling still runs.
 */
package app.util;

import androidx.appcompat.widget.SearchView;

public final class SearchCloseListener
        implements SearchView.OnCloseListener {

    public final Filterable listener;

    public SearchCloseListener(Filterable listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onClose()
    {
        if (listener != null)
        {
            listener.setFiltering(false);
        }
        return false;
    }
}
