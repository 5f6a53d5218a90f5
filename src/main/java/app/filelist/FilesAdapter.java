/*
 * Holds the local file list behind a RecyclerView, together with the filtering and multi-selection
 * state that its row holders share. Subclasses only inflate a layout and return a
 * LocalFileViewHolder. Binding goes through onBindViewHolder to the holder's bind, which reads
 * displayedFiles, showPreviews, sizeUnits and colors from here. Filtering needs setFiltering(true)
 * first, which copies the current rows into allFiles for filter to narrow; setFiltering(false) or
 * a replacing updateFiles ends it. Selection changes reach rows as ModePayload and CheckPayload
 * partial updates instead of full rebinds.
 */
package app.filelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.FileColors;
import app.theme.ResourceIds;
import app.util.Filterable;
import app.ui.util.SessionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FilesAdapter extends RecyclerView.Adapter implements Filterable, SelectionHandler {
    /**
     * Callbacks that row holders fire after they have already updated the selection state. A click
     * is reported even while selection mode is on.
     */
    public interface FileListener {
        void onFileClick(File file);
        void onFileLongClick(File file);
    }
    public final FileListener listener;

    public final SharedPreferences prefs;

    public boolean showPreviews;

    /**
     * Last known length per file path. updateFiles uses it to spot files whose size changed while
     * the list of paths stayed the same.
     */
    public Map<String, Long> lengthCache;

    /**
     * The rows actually shown; getItemCount and every bind index into this list.
     */
    public List<File> displayedFiles = new ArrayList<>();
    /**
     * Non-null only while filtering is on, when it holds the unfiltered copy that filter searches.
     */
    public List<File> allFiles;
    /**
     * Unit labels that list rows pass to FormatUtil.formatSize.
     */
    public final String[] sizeUnits;

    public boolean selectionMode;
    /**
     * Holds File objects, which java.io.File compares by path, so contains and remove match any
     * File with the same path.
     */
    public final List<File> selectedFiles;

    public FileColors colors;

    public FilesAdapter(Context context, FileListener listener) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
        selectedFiles = new ArrayList<>();

        sizeUnits = SessionUtils.getStrings(context, ResourceIds.resourceIds);
        colors = new FileColors(context);
    }

    @Override
    public void setFiltering(boolean value) {
        if (value) {
            // The copy is taken from what is shown now, so turning filtering on while a narrowed
            // list is shown makes that narrowed list the new base.
            allFiles = new ArrayList<>(displayedFiles);
        } else {
            if (allFiles != null) {
                displayedFiles = new ArrayList<>(allFiles);
                allFiles = null;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean hasSelection() {
        return selectionMode;
    }

    @Override
    public void filter(String text) {
        // Without a copy from setFiltering(true) the call does nothing, even for non-empty text.
        if (allFiles == null) return;

        List<File> filteredFiles;

        if (text == null || text.isEmpty()) {
            filteredFiles = new ArrayList<>(allFiles);
        } else {
            filteredFiles = new ArrayList<>();
            for (File file : allFiles) {
                // Both sides are lower-cased, so the match ignores case: "rep" matches
                // "Report.PDF". Null or empty text brings back every file.
                if (file.getName().toLowerCase().contains(text.toLowerCase())) {
                    filteredFiles.add(file);
                }
            }
        }
        displayedFiles = filteredFiles;
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        selectionMode = false;
        selectedFiles.clear();
        // Every row is unchecked first, and then notifySelectionChanged sends a ModePayload with
        // mode off so the checkboxes hide.
        CheckPayload payload = new CheckPayload();
        payload.checked = false;
        notifyItemRangeChanged(0, getItemCount(), payload);
        notifySelectionChanged();
    }

    @Override
    public void setMultiSelect(boolean value) {
        if (value) {
            // Select-all copies only the displayed rows, so with a filter active only matching
            // files are selected; selectionMode is left as it is.
            selectedFiles.clear();
            selectedFiles.addAll(displayedFiles);
        } else {
            selectedFiles.clear();
        }
        CheckPayload payload = new CheckPayload();
        payload.checked = value;
        notifyItemRangeChanged(0, getItemCount(), payload);
    }

    @Override
    public int getSelectionCount() {
        return selectedFiles.size();
    }

    public void notifySelectionChanged() {
        ModePayload payload = new ModePayload();
        payload.enabled = selectionMode;
        notifyItemRangeChanged(0, getItemCount(), payload);
    }

    @Override
    public int getItemCount() {
        return displayedFiles.size();
    }

    // Replaces the list only when the paths or any file length changed
    public boolean updateFiles(List<File> files) {
        // The preview preference is read again on every update, defaulting to true, so a change
        // shows on the next refresh.
        showPreviews = prefs.getBoolean("mostra_anteprime", true);

        // Paths are compared position by position, so the same files in a different order count as
        // a changed list.
        boolean filesEqual = displayedFiles != null && files != null && displayedFiles.size() == files.size();
        if (filesEqual) {
            for (int i = 0; i < displayedFiles.size(); i++) {
                String oldPath = displayedFiles.get(i).getAbsolutePath();
                String newPath = files.get(i).getAbsolutePath();
                if (!oldPath.equals(newPath)) {
                    filesEqual = false;
                    break;
                }
            }
        }

        if (!filesEqual) {
            // A new list gets a fresh cache, so paths that are gone do not linger and every put on
            // this pass returns null.
            lengthCache = new HashMap<>(files.size());
        }
        
        boolean needsUpdate = !filesEqual;
        
        // Example: same two paths, but a.txt grew from 100 to 120 bytes; put returns 100, which
        // differs from 120, so needsUpdate becomes true and the list is replaced. Unchanged
        // lengths leave the current list in place.
        for (File file : files) {
            long lunghezza = file.length();
            Long vecchiaLunghezza = lengthCache.put(file.getPath(),
                lunghezza);
            if (vecchiaLunghezza != null && vecchiaLunghezza != lunghezza) {
                needsUpdate = true;
            }
        }

        if (needsUpdate) {
            // Replacing the list drops any filter copy. The return value tells the caller whether
            // a redraw was requested.
            displayedFiles = files;
            allFiles = null;
            notifyDataSetChanged();
        }

        return needsUpdate;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LocalFileViewHolder) holder).bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        LocalFileViewHolder viewHolder = (LocalFileViewHolder) holder;
        // With no payloads the holder does a full bind; otherwise only the checkbox is touched,
        // and name, icon and listeners stay as they were.
        if (payloads.isEmpty()) {
            viewHolder.bind(position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof ModePayload) {
                    if (((ModePayload) payload).enabled) {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        continue;
                    }
                    viewHolder.checkBox.setVisibility(View.GONE);
                    continue;
                }
                if (payload instanceof CheckPayload) {
                    viewHolder.checkBox.setChecked(((CheckPayload) payload).checked);
                }
            }
        }
        // The checkbox always ends up matching the current selection state
        File file = displayedFiles.get(position);
        viewHolder.checkBox.setChecked(selectedFiles.contains(file));
        if (selectionMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }
    
    /**
     * Partial-update payload that carries whether selection mode is on, so checkboxes are shown or
     * hidden.
     */
    public static class ModePayload {
        public boolean enabled;
    }

    /**
     * Partial-update payload that carries one checked state for every row in the notified range.
     */
    public static class CheckPayload {
        public boolean checked;
    }
}
