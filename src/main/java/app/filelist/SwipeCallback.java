/*
 * Supplies an ItemTouchHelper callback that turns off both dragging and swiping, so rows stay in
 * place; onMove reports no move and onSwiped does nothing.
 */
package app.filelist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {

    public interface SwipeListener {
    }

    public final SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Neither drag nor swipe: the rows stay where they are.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, 0);
    }

    /**
     * With zero drag flags no drag can start, and returning false would report the row as not
     * moved.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
