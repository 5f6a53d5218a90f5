/*
 * Draws a one-pixel gray line under each visible row of a RecyclerView. getItemOffsets reserves
 * one pixel below every item. onDrawOver then draws a line over the item content, from each
 * child's decorated left to its decorated right, at its decorated bottom.
 */
package app.filelist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends RecyclerView.ItemDecoration{

    public final Paint paint;

    public DividerDecoration() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The floor of 1 is 1, so every item gets exactly one pixel of bottom space, matching the
        // paint's stroke width.
        float DIVIDER_HEIGHT = 1;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);

        outRect.set(0, 0, 0, (int) Math.floor(DIVIDER_HEIGHT));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            // Decorated bounds include the offset reserved above, so the line lands on the lower
            // edge of that gap. Only attached children are visited, so off-screen rows are never
            // drawn.
            c.drawLine(layoutManager.getDecoratedLeft(view),
                    layoutManager.getDecoratedBottom(view),
                    layoutManager.getDecoratedRight(view),
                    layoutManager.getDecoratedBottom(view),
                    paint);
        }
    }

}
