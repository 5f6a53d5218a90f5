/*
 * Shared stateless long-click handler that reports every long press as handled, so views using it
 * skip their default long-press behaviour.
 */
package app.util;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener instance = new ConsumeLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
