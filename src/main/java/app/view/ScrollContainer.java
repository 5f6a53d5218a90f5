/*
 * Wraps one vertical LinearLayout in the ScrollView, so callers add rows to container and get
 * scrolling.
 */
package app.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView con un container orientato verticalmente.
 */

public class ScrollContainer extends ScrollView {

    public final LinearLayout container;

    public ScrollContainer(Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels: at density 2.0 this gives 40 px of bottom padding.
        int paddingVerticale = (int) (context.getResources().getDisplayMetrics().density * 20);
        container.setPadding(0, 0, 0, paddingVerticale);

        addView(container);
    }
}
