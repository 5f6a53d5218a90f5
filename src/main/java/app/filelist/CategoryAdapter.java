/*
 * Shows media categories in a RecyclerView, one row per CategoryItem with its name, optional
 * parent path, an icon or thumbnail from its first file, and a file count. A row click goes
 * through CategoryClickHandler to the CategoryClickListener given at construction. Filtering takes
 * steps in order: setFiltering(true) snapshots the current list, filter(query) rebuilds the shown
 * list from that snapshot, and setFiltering(false) puts the snapshot back and redraws.
 */
package app.filelist;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.query.CategoryItem;
import app.device.FileUtils;
import app.util.Filterable;
import app.ui.util.FormatUtil;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter implements Filterable {

    public final Context context;
    /**
     * Read once from the default shared preferences under "mostra_anteprime", defaulting to true,
     * so a later change to that setting only affects adapters built afterwards.
     */
    public final boolean showPreviews;
    public List<CategoryItem> items;
    /**
     * Holds the full list while filtering is on and is null otherwise; items then holds only the
     * matching rows.
     */
    public List<CategoryItem> filteredItems;
    public final CategoryClickListener listener;

    public interface CategoryClickListener {
        void onCategoryClick(CategoryItem item);
    }

    public CategoryAdapter(Context context, List<CategoryItem> items, CategoryClickListener listener) {
        this.context = context;
        this.showPreviews = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("mostra_anteprime", true);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void setFiltering(boolean enabled) {
        // Turning filtering on only copies the list and does not redraw, since nothing shown
        // changes yet; a second call while filtering snapshots whatever list is shown at that
        // moment.
        if (enabled) {
            filteredItems = new ArrayList<>(items);
        } else if (filteredItems != null) {
            items = new ArrayList<>(filteredItems);
            filteredItems = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public void filter(String query) {
        // Does nothing unless setFiltering(true) has been called first.
        if (filteredItems == null) return;
        List<CategoryItem> newItems;
        if (query != null && !query.isEmpty()) {
            newItems = new ArrayList<>();
            for (CategoryItem item : filteredItems) {
                // Case-insensitive substring test on the name: the query "CAM" keeps an item named
                // "Camera".
                if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                    newItems.add(item);
                }
            }
        } else {
            // A null or empty query shows every snapshot item again as a fresh copy, so later
            // filtering never edits the snapshot itself.
            newItems = new ArrayList<>(filteredItems);
        }
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        CategoryItem item = items.get(position);

        viewHolder.nameText.setText(item.getName());

        // Rows are recycled, so when there is no parent path the path view is hidden and cleared;
        // otherwise an earlier row's path would stay visible.
        if (item.getParentPath() != null) {
            viewHolder.pathText.setVisibility(View.VISIBLE);
            viewHolder.pathText.setText(item.getParentPath());
        } else {
            viewHolder.pathText.setVisibility(View.GONE);
            viewHolder.pathText.setText(null);
        }

        int icona = FileUtils.getIconResource(item.getFirstFile());
        viewHolder.iconView.setImageResource(icona);

        int tipo = FileUtils.getFileType(item.getFirstFile());
        // The icon set above stays as the fallback; a thumbnail is only requested when previews
        // are on and the first file's type code is not 9, sized as a 60dp square converted by
        // FormatUtil.dpToPx.
        if (showPreviews && tipo != 9) {
            int dimension = (int) FormatUtil.dpToPx(viewHolder.iconView.getContext(), 60.0F);
            FileUtils.loadThumbnail(item.getFirstFile(), viewHolder.iconView, dimension, dimension);
        }

        // A count of 12 gives "12 " followed by the "elementi" string.
        String infoText = String.format(Locale.ENGLISH, "%s %s",
                String.valueOf(item.getFileCount()), context.getString(R.string.elementi));
        viewHolder.infoText.setText(infoText);

        // A new handler per bind ties the click to the item now in this row, not to the one the
        // recycled view showed before.
        viewHolder.rootView.setOnClickListener(new CategoryClickHandler(viewHolder, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.riga_album_categorie, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView pathText;
        public final TextView infoText;
        public final ImageView iconView;
        public final View rootView;

        public CategoryViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.nameText = view.findViewById(R.id.nomeTextView);
            this.pathText = view.findViewById(R.id.pathTextView);
            this.infoText = view.findViewById(R.id.infoTextView);
            this.iconView = view.findViewById(R.id.iconaImageView);

            // In right-to-left locales the three text views are right-aligned once, when the
            // holder is created.
            if (LocaleUtils.isRtl(view.getContext())) {
                nameText.setGravity(Gravity.RIGHT);
                pathText.setGravity(Gravity.RIGHT);
                infoText.setGravity(Gravity.RIGHT);
            }
        }

        // The adapter that owns this holder
        public CategoryAdapter getAdapter() {
            return CategoryAdapter.this;
        }
    }
}
