package app.filelist;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * A swipe callback that stores its listener; SwipeListener declares no methods.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    public interface SwipeListener {
    }

    public final SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }
}
