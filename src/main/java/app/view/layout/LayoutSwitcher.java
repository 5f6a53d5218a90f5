package app.view.layout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.filelist.DividerDecoration;

import it.Bratatix.egalfilemanager.R;

/**
 * Base of the view-mode switchers: holds the RecyclerView, the row divider the list mode adds and
 * the current mode (0 list, 1 small list, 2 grid, 3 preview). The mode starts at -1, outside
 * 0..3, so the first setViewMode always builds the layout and the adapter.
 */
public abstract class LayoutSwitcher {
    public final RecyclerView recyclerView;
    public final RecyclerView.ItemDecoration itemDecoration;
    public int viewMode = -1;

    public LayoutSwitcher(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.itemDecoration = new DividerDecoration();
    }

    public abstract void setViewMode(int viewMode);

    public Context getContext() {
        return recyclerView.getContext();
    }

    /**
     * Grid columns of width R.dimen.larghezza_cella_griglia that fit the screen width, at least 1.
     */
    public int getSpanCount() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int cellWidth = getContext().getResources().getDimensionPixelSize(R.dimen.larghezza_cella_griglia);
        return Math.max(screenWidth / cellWidth, 1);
    }

    /**
     * Name of a view mode, for logs.
     */
    public static String getViewModeName(int viewMode) {
        switch (viewMode) {
            case 0:
                return "list";
            case 1:
                return "small list";
            case 2:
                return "grid";
            case 3:
                return "preview";
            default:
                return "unknown (" + viewMode + ")";
        }
    }
}
