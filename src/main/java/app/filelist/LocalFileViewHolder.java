/*
 * Base row holder for the local file adapters. It finds the selection checkbox by id and gives
 * subclasses shared helpers for the shortcut badge, hidden-file styling and click handling.
 * Subclasses call these from bind after filling their own views. The listeners write straight into
 * the owning FilesAdapter's selectionMode and selectedFiles, then call the adapter's FileListener.
 */
package app.filelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.io.File;

public abstract class LocalFileViewHolder extends RecyclerView.ViewHolder {

    public final CheckBox checkBox;

    public LocalFileViewHolder(View itemView, int checkBoxId) {
        super(itemView);

        checkBox = itemView.findViewById(checkBoxId);
    }

    public abstract void bind(int position);

    public void updateBadgeVisibility(File file, ImageView shortcutBadge) {
        // The badge shows only for symlinks, as AppUtils.isSymlink decides. It is set to GONE
        // otherwise so a recycled row does not keep an earlier file's badge.
        if (AppUtils.isSymlink(file)) {
            shortcutBadge.setVisibility(View.VISIBLE);
        } else {
            shortcutBadge.setVisibility(View.GONE);
        }
    }

    public void applyHiddenStyle(
        FilesAdapter adapter,
        File file,
        ImageView iconImageView,
        TextView nameTextView,
        TextView... otherTexViews
    ) {
        // Hidden files get an icon alpha of 100 out of 255, about 39% opacity, and the hidden
        // colour on every text view. Other files are reset to full alpha and to normal colours
        // because the holder may have shown a hidden file before.
        if (file.isHidden()) {
            iconImageView.setImageAlpha(100);
            nameTextView.setTextColor(adapter.colors.getHiddenColor());
            for (TextView tv : otherTexViews) {
                tv.setTextColor(adapter.colors.getHiddenColor());
            }
        } else {
            iconImageView.setImageAlpha(255);
            nameTextView.setTextColor(adapter.colors.getPrimaryTextColor());
            for (TextView tv : otherTexViews) {
                tv.setTextColor(adapter.colors.getSecondaryTextColor());
            }
        }
    }

    public void setupListeners(File file, FilesAdapter adapter) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press flips selection mode. Entering it adds this file and ticks its box;
                // leaving it clears the whole selection.
                adapter.selectionMode = !adapter.selectionMode;
                if (adapter.selectionMode) {
                    if (!adapter.selectedFiles.contains(file)) {
                        adapter.selectedFiles.add(file);
                        checkBox.setChecked(true);
                    }
                } else {
                    adapter.selectedFiles.clear();
                }

                // Every row then gets a ModePayload, so the checkboxes appear or disappear across
                // the list.
                adapter.notifySelectionChanged();

                if (adapter.listener != null) {
                    adapter.listener.onFileLongClick(file);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a click toggles this file's membership and syncs the box.
                // Outside it the box is just cleared. The listener hears about the click in both
                // cases.
                if (adapter.selectionMode) {
                    if (adapter.selectedFiles.contains(file)) {
                        adapter.selectedFiles.remove(file);
                    } else {
                        adapter.selectedFiles.add(file);
                    }
                    checkBox.setChecked(adapter.selectedFiles.contains(file));
                } else {
                    checkBox.setChecked(false);
                }
                if (adapter.listener != null) {
                    adapter.listener.onFileClick(file);
                }
            }
        });
    }
}
