/*
 * Network-share counterpart of FilesAdapter: it holds SmbFile rows, a filter copy and the
 * multi-selection state for a RecyclerView, and subclasses supply SmbFileViewHolder rows.
 * Filtering works the same way: setFiltering(true) copies displayedFiles into allFiles, and filter
 * narrows them by a case-insensitive name match. Selection updates travel as SmbModePayload and
 * SmbCheckPayload partial rebinds. It adds a hiddenFiles list that controls row dimming and has no
 * updateFiles method.
 */
package app.filelist;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.FileColors;
import app.theme.ResourceIds;
import app.util.Filterable;
import app.ui.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbFile;

public abstract class SmbFilesAdapter extends RecyclerView.Adapter implements Filterable, SelectionHandler {
    /**
     * The interface declares no methods. SmbFileViewHolder casts this instance to
     * FragmentLanExplorer before using it.
     */
    public final SmbFileListener listener;
    /**
     * The rows shown; getItemCount and every bind read from this list.
     */
    public List<SmbFile> displayedFiles = new ArrayList<>();
    /**
     * Non-null only while filtering is on, when it holds the unfiltered copy that filter searches.
     */
    public List<SmbFile> allFiles;
    
    public Map<String, Long> lengthCache;
    
    public final String[] sizeUnits;
    public FileColors colors;
    
    
    public boolean selectionMode;
    /**
     * Files currently ticked. Taps and long presses in SmbFileViewHolder change it directly, and
     * select-all or clearSelection here rebuild it.
     */
    public final List<SmbFile> selectedFiles;
    
    /**
     * Starts empty. SmbFileViewHolder.applyHiddenStyle dims a row only when its file is contained
     * in this list.
     */
    public final List<SmbFile> hiddenFiles;
    
    public SmbFilesAdapter(Context context, SmbFileListener listener) {
        this.listener = listener;
        selectedFiles = new ArrayList<>();
        
        sizeUnits = SessionUtils.getStrings(context, ResourceIds.resourceIds);
        colors = new FileColors(context);
        
        hiddenFiles = new ArrayList<>();
    }
    
    @Override
    public void setFiltering(boolean value) {
        if (value) {
            // The copy is taken from the rows shown now, so a narrowed list becomes the new base
            // if filtering is turned on twice.
            allFiles = new ArrayList<>(displayedFiles);
        } else {
            if (allFiles != null) {
                // The unfiltered rows are restored without a notification here, so the screen
                // shows them only after a later change notification.
                displayedFiles = new ArrayList<>(allFiles);
                allFiles = null;
            }
        }
    }
    
    @Override
    public boolean hasSelection() {
        return selectionMode;
    }
    
    @Override
    public void filter(String text) {
        // Without a copy from setFiltering(true) nothing is filtered.
        if (allFiles == null) return;
        
        List<SmbFile> filteredFiles;
        
        if (text == null || text.isEmpty()) {
            filteredFiles = new ArrayList<>(allFiles);
        } else {
            filteredFiles = new ArrayList<>();
            for (SmbFile file : allFiles) {
                // Both sides are lower-cased, so "doc" matches "Doc.TXT". Null or empty text
                // restores every copied row.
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
        // All rows are unchecked first, and then a mode payload with selection off hides the
        // checkboxes.
        SmbCheckPayload payload = new SmbCheckPayload();
        payload.checked = false;
        notifyItemRangeChanged(0, getItemCount(), payload);
        
        notifySelectionChanged();
    }
    
    @Override
    public void setMultiSelect(boolean value) {
        if (value) {
            // Select-all takes only the displayed rows, so an active filter limits it;
            // selectionMode is left unchanged.
            selectedFiles.clear();
            selectedFiles.addAll(displayedFiles);
        } else {
            selectedFiles.clear();
        }
        SmbCheckPayload payload = new SmbCheckPayload();
        payload.checked = value;
        notifyItemRangeChanged(0, getItemCount(), payload);
    }
    
    @Override
    public int getSelectionCount() {
        return selectedFiles.size();
    }
    
    public void notifySelectionChanged() {
        SmbModePayload payload = new SmbModePayload();
        payload.enabled = selectionMode;
        notifyItemRangeChanged(0, getItemCount(), payload);
    }
    
    @Override
    public int getItemCount() {
        return displayedFiles.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SmbFileViewHolder) holder).bind(position);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SmbFileViewHolder viewHolder = (SmbFileViewHolder) holder;
        // With no payloads the holder does a full bind; otherwise only the checkbox is updated and
        // the row's other views stay as bound.
        if (payloads.isEmpty()) {
            viewHolder.bind(position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof SmbModePayload) {
                    if (((SmbModePayload) payload).enabled) {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        continue;
                    }
                    viewHolder.checkBox.setVisibility(View.GONE);
                    continue;
                }
                if (payload instanceof SmbCheckPayload) {
                    viewHolder.checkBox.setChecked(((SmbCheckPayload) payload).checked);
                }
            }
        }
        // The checkbox always ends up matching the current selection state
        SmbFile file = displayedFiles.get(position);
        viewHolder.checkBox.setChecked(selectedFiles.contains(file));
        if (selectionMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }
    
    public interface SmbFileListener {
    }
    
    /**
     * Partial-update payload that shows or hides checkboxes according to selection mode.
     */
    public static class SmbModePayload {
        public boolean enabled;
    }
    
    /**
     * Partial-update payload that sets one checked state on every row in the notified range.
     */
    public static class SmbCheckPayload {
        public boolean checked;
    }
}
