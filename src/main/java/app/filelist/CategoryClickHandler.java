/*
 * Forwards a category row click to the owning adapter's CategoryClickListener with the item bound
 * when the handler was made; the listener is looked up at click time, and a null listener makes
 * the click do nothing.
 */
package app.filelist;

import android.view.View;

import app.media.query.CategoryItem;

public class CategoryClickHandler implements View.OnClickListener {

    public final CategoryAdapter.CategoryViewHolder holder;
    public final CategoryItem item;

    public CategoryClickHandler(CategoryAdapter.CategoryViewHolder holder, CategoryItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        CategoryAdapter.CategoryClickListener listener = holder.getAdapter().listener;
        if (listener != null) {
            listener.onCategoryClick(item);
        }
    }
}
