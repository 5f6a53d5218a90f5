/*
 * Shared base for the FTP grid, list and small-list adapters: it keeps the shown entries, the
 * selection state and a path-to-size map, and turns selection changes into partial rebinds.
 * updateItems swaps in a new listing only when paths or sizes changed, filter narrows the shown
 * list against a snapshot taken by setFiltering(true), and the selection calls send ModePayload or
 * SelectionPayload so holders update only their checkboxes.
 */
package app.filelist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.FileColors;
import app.util.Filterable;
import app.ui.util.SessionUtils;

import app.theme.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base adapter for FTP file lists. It handles filtering, multi-selection and partial rebinds
 * driven by payloads.
 */
public abstract class FtpFilesAdapter extends RecyclerView.Adapter implements Filterable, SelectionHandler {

    /**
     * Shared with FtpFileViewHolder, which toggles it and edits selectedItems directly from row
     * clicks.
     */
    public boolean selectionMode;
    public final List<app.transfer.FileEntry> selectedItems;
    public List<app.transfer.FileEntry> items = new ArrayList<>();
    /**
     * Snapshot of the full list while filtering is on, null otherwise; items then holds the
     * matching subset.
     */
    public List<app.transfer.FileEntry> filteredItems;
    public final FtpFileListener listener;
    /**
     * Unit labels loaded from ResourceIds.resourceIds and passed to FormatUtil.formatSize by the
     * list variant.
     */
    public final String[] units;
    /**
     * Maps each entry's path to its last known size; updateItems uses it to notice files whose
     * size changed under an unchanged listing.
     */
    public Map<String, Long> fileSizes;
    public FileColors colors;

    @Override
    public void setFiltering(boolean enabled) {
        if (enabled) {
            filteredItems = new ArrayList<>(items);
        } else if (filteredItems != null) {
            items = new ArrayList<>(filteredItems);
            filteredItems = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasSelection() { return selectionMode; }

    @Override
    public void filter(String query) {
        // Does nothing until setFiltering(true) has stored the full list.
        if (filteredItems == null) return;
        List<app.transfer.FileEntry> newItems;
        if (query != null && !query.isEmpty()) {
            newItems = new ArrayList<>();
            for (app.transfer.FileEntry item : filteredItems) {
                // Case-insensitive substring match on the entry name: "LOG" keeps "server.log".
                if (item.info.name.toLowerCase().contains(query.toLowerCase())) {
                    newItems.add(item);
                }
            }
        } else {
            newItems = new ArrayList<>(filteredItems);
        }
        items = newItems;
        notifyDataSetChanged();
    }

    public interface FtpFileListener {
    }

    public FtpFilesAdapter(Context context, FtpFileListener listener) {
        this.listener = listener;
        this.selectedItems = new ArrayList<>();
        units = SessionUtils.getStrings(context, ResourceIds.resourceIds);
        colors = new FileColors(context);
    }

    @Override
    public void clearSelection() {
        selectionMode = false;
        selectedItems.clear();
        SelectionPayload selectionPayload = new SelectionPayload();
        selectionPayload.selected = false;
        // Both payloads go to every row: the first unchecks the checkboxes, the second hides them
        // because selectionMode is now false.
        notifyItemRangeChanged(0, getItemCount(), selectionPayload);
        notifySelectionModeChanged();
    }

    @Override
    public void setMultiSelect(boolean state) {
        // Selects every entry currently shown, so with a filter on only the matching ones;
        // selectionMode itself is left as it is.
        if (state) {
            selectedItems.clear();
            selectedItems.addAll(items);
        } else {
            selectedItems.clear();
        }
        SelectionPayload selectionPayload = new SelectionPayload();
        selectionPayload.selected = state;
        notifyItemRangeChanged(0, getItemCount(), selectionPayload);
    }

    @Override
    public int getSelectionCount() { return selectedItems.size(); }

    public void notifySelectionModeChanged() {
        ModePayload modePayload = new ModePayload();
        modePayload.selectionMode = selectionMode;
        notifyItemRangeChanged(0, getItemCount(), modePayload);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean updateItems(List<app.transfer.FileEntry> items) {
        // Two listings count as the same only with equal length and the same path at each index,
        // so a reordering counts as a change.
        boolean isListDifferent = this.items == null || items == null ||
                this.items.size() != items.size();

        if (!isListDifferent) {
            //Hanno stessa dimensione, controlla nomi
            for (int i = 0; i < this.items.size(); i++) {
                String oldPath = this.items.get(i).getPath();
                String newPath = items.get(i).getPath();
                if (!oldPath.equals(newPath)) {
                    isListDifferent = true;
                    break;
                }
            }
        }
        // A new listing starts a fresh map, so every put below returns null and isListDifferent
        // alone decides the result.
        if (isListDifferent)
            fileSizes = new HashMap<>(items.size());

        boolean isContentDifferent = isListDifferent;
        for (app.transfer.FileEntry item : items) {
            long size = item.info.size;
            Long cachedSize = fileSizes.put(item.getPath(), size);
            // Comparing a Long with a long unboxes it, so this is a numeric test: a cached 10 and
            // a new 12 for the same path mark the content as changed.
            if (cachedSize != null && cachedSize != size) {
                isContentDifferent = true;
            }
        }

        // A change replaces the list, drops any filter snapshot and redraws everything; the return
        // value tells the caller whether that happened.
        if (isContentDifferent) {
            this.items = items;
            filteredItems = null;
            notifyDataSetChanged();
        }

        return isContentDifferent;
    }

    public static class ModePayload {
        public boolean selectionMode;
    }

    public static class SelectionPayload {
        public boolean selected;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FtpFileViewHolder holder = (FtpFileViewHolder) viewHolder;
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
        FtpFileViewHolder holder = (FtpFileViewHolder) viewHolder;
        // An empty payload list means a full rebind; otherwise each payload only touches the
        // checkbox.
        if (payloads.isEmpty()) {
            holder.bind(position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof ModePayload) {
                    if (((ModePayload) payload).selectionMode) {
                        holder.checkBox.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.GONE);
                    }
                } else if (payload instanceof SelectionPayload) {
                    boolean selected = ((SelectionPayload) payload).selected;
                    holder.checkBox.setChecked(selected);
                }
            }
        }

        //Controlla se è selezionato
        app.transfer.FileEntry item = items.get(position);
        // Whatever the payloads said, the checked state and visibility are then reset from
        // selectedItems and selectionMode, so the adapter's fields decide the final look.
        holder.checkBox.setChecked(selectedItems.contains(item));

        //Visualizzazione checkbox
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }
}
