/*
 * Click handler for the SearchView's search button that switches the Filterable target into
 * filtering mode, ignoring a null target.
 */
package app.util;

import android.view.View;

public final class SearchOpenListener implements View.OnClickListener
{
    public final Filterable listener;

    public SearchOpenListener(Filterable listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view)
    {
        if (listener != null)
        {
            listener.setFiltering(true);
        }
    }
}
