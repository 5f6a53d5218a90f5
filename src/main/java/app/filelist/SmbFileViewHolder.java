/*
 * Base row holder for network-share rows backed by jcifs SmbFile. It copies the local holder's
 * checkbox lookup, hidden styling and selection toggling. Hidden status comes from the adapter's
 * hiddenFiles list, not from the file. Clicks go to the FragmentLanExplorer that serves as the
 * adapter's listener, which opens folders in a new explorer or asks whether to download a file.
 */
package app.filelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.permissions.TitledDialogBuilder;
import app.ui.StringUtils;
import app.theme.listener.DownloadClickListener;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import jcifs.smb.SmbFile;

public abstract class SmbFileViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    
    public SmbFileViewHolder(View itemView, int checkBoxId) {
        super(itemView);
        checkBox = itemView.findViewById(checkBoxId);
    }
    
    public abstract void bind(int position);
    
    public void applyHiddenStyle(
        SmbFilesAdapter adapter,
        SmbFile file,
        ImageView iconImageView,
        TextView nameTextView,
        TextView... otherTexViews
    ) {
        // Dimming depends only on membership in the adapter's hiddenFiles list. Icon alpha 100 of
        // 255 and the hidden colour are used for listed files; full alpha and normal colours are
        // used otherwise.
        if (adapter.hiddenFiles.contains(file)) {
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
    
    public void setupListeners(SmbFile file, SmbFilesAdapter adapter) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press toggles selection mode exactly as the local holder does: entering
                // it adds and ticks this file, and leaving it clears every selection.
                adapter.selectionMode = !adapter.selectionMode;
                if (adapter.selectionMode) {
                    if (!adapter.selectedFiles.contains(file)) {
                        adapter.selectedFiles.add(file);
                        checkBox.setChecked(true);
                    }
                } else {
                    adapter.selectedFiles.clear();
                }
                
                adapter.notifySelectionChanged();
                
                if (adapter.listener != null) {
                    // The listener is cast to FragmentLanExplorer, so any other SmbFileListener
                    // implementation throws ClassCastException here. The title follows the mode of
                    // that fragment's adapter.
                    FragmentLanExplorer fragment = (FragmentLanExplorer) adapter.listener;
                    fragment.updateSelectionTitle(fragment.adapter.selectionMode);
                }
                return true;
            }
        });
        
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles membership only in selection mode; otherwise it just clears the
                // box before navigating.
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
                    SmbFile fileClickato = file;
                    FragmentLanExplorer fragment = (FragmentLanExplorer) adapter.listener;
                    
                    // While selecting, a click only refreshes the selection title. There is no
                    // navigation and no download prompt.
                    if (fragment.adapter.selectionMode) {
                        fragment.updateSelectionTitle(true);
                    } else {
                        // Folders are opened in a new explorer, files are offered for download
                        if (fileClickato.getName().endsWith("/")) {
                            // Credentials from the current fragment's arguments are passed on so
                            // the new explorer gets the same user and password; each is null when
                            // its key is absent.
                            String user = fragment.getArguments().getString("user", null);
                            String pwd = fragment.getArguments().getString("password", null);
                            fragment.activity.replaceFragment(FragmentLanExplorer.newInstance(fileClickato.getPath(), user, pwd));
                        } else {
                            // OK hands the fragment and the clicked file to DownloadClickListener,
                            // and the cancel button gets no listener.
                            TitledDialogBuilder b = new TitledDialogBuilder(fragment.getContext());
                            b.setMessage(R.string.scaricare_il_file);
                            b.setPositiveButton(android.R.string.ok, new DownloadClickListener(fragment, fileClickato));
                            StringUtils.applyNegativeButton(b,
                                android.R.string.cancel, null);
                        }
                    }
                }
            }
        });
    }
}
