/*
 * Base holder for FTP rows that owns the selection checkbox and installs the row's click handlers.
 * setupClicks changes the adapter's shared selectionMode and selectedItems, asks it to redraw
 * checkboxes through payloads, and treats the adapter's listener as a FragmentFtpExplorer to
 * update its title, open folders or build a download prompt. Subclasses bind their own views and
 * then call setupClicks.
 */
package app.filelist;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners2.FtpDownloadClickListener;
import app.filemanager.permissions.TitledDialogBuilder;
import app.ui.StringUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

public abstract class FtpFileViewHolder extends RecyclerView.ViewHolder {

    public final CheckBox checkBox;

    public FtpFileViewHolder(View itemView, int checkBoxId) {
        super(itemView);
        this.checkBox = itemView.findViewById(checkBoxId);
    }

    public abstract void bind(int position);

    public void setupClicks(final app.transfer.FileEntry tmp, final FtpFilesAdapter adapter) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press flips selection mode: entering it selects the pressed entry,
                // leaving it drops every selection, and the mode payload then shows or hides each
                // checkbox.
                adapter.selectionMode = !adapter.selectionMode;
                if(adapter.selectionMode) {
                    if(!adapter.selectedItems.contains(tmp)) {
                        adapter.selectedItems.add(tmp);
                        checkBox.setChecked(true);
                    }
                } else {
                    adapter.selectedItems.clear();
                }

                adapter.notifySelectionModeChanged();

                if(adapter.listener != null) {
                    FragmentFtpExplorer fragment = (FragmentFtpExplorer) adapter.listener;
                    // The title follows the selection mode of the fragment's own adapter field.
                    fragment.updateSelectionTitle(fragment.adapter.selectionMode);
                }
                return true;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Selezionato
                if(adapter.selectionMode) {
                    // In selection mode a tap toggles membership and the checkbox then mirrors the
                    // list; contains and remove match entries through FileEntry's equals.
                    if(adapter.selectedItems.contains(tmp)) {
                        adapter.selectedItems.remove(tmp);
                    } else {
                        adapter.selectedItems.add(tmp);
                    }
                    checkBox.setChecked(adapter.selectedItems.contains(tmp));
                } else {
                    checkBox.setChecked(false);
                }

                if(adapter.listener != null) {
                    FragmentFtpExplorer fragment = (FragmentFtpExplorer) adapter.listener;
                    if(!fragment.adapter.selectionMode) {
                        if(tmp.isDirectory()) {
                            // Outside selection mode a folder opens in a new FragmentFtpExplorer
                            // whose path is the current path, a slash and the name, so "/pub" and
                            // "docs" give "/pub/docs".
                            String path = fragment.path + "/" + tmp.info.name;
                            ActivityMain mainActivity = fragment.activityMain;
                            FragmentFtpExplorer folderFragment = new FragmentFtpExplorer();
                            Bundle arguments = new Bundle();
                            arguments.putString("path", path);
                            folderFragment.setArguments(arguments);
                            mainActivity.replaceFragment(folderFragment);
                        } else {
                            // A file tap builds a confirmation dialog whose OK button hands the
                            // entry to FtpDownloadClickListener.
                            TitledDialogBuilder builder = new TitledDialogBuilder(fragment.getContext());
                            builder.setMessage(R.string.scaricare_il_file);
                            builder.setPositiveButton(android.R.string.ok, new FtpDownloadClickListener(fragment, tmp));
                            StringUtils.applyNegativeButton(builder, android.R.string.cancel, null);
                        }
                    } else {
                        // While selecting, a tap only refreshes the fragment's selection title.
                        fragment.updateSelectionTitle(true);
                    }
                }
            }
        });
    }
}
