/*
 * Handles a tap on an archive row. It gets the adapter's listener through the holder and treats it
 * as the zip explorer fragment. A directory entry opens by navigating to a path built from the zip
 * file and the entry path. A file entry is extracted with a FileExtractTask run against the
 * fragment's activity.
 */
package app.filelist;

import android.view.View;

import app.archive.FileExtractTask;
import app.archive.FileItem;

import it.Bratatix.egalfilemanager.fragment.FragmentZipExplorer;

public class FileItemClickListener implements View.OnClickListener {
    public final ArchiveEntryAdapter.EntryViewHolder holder;
    public final FileItem file;

    public FileItemClickListener(ArchiveEntryAdapter.EntryViewHolder holder, FileItem file) {
        this.holder = holder;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        ArchiveEntryAdapter.FileClickListener listener = holder.getClickListener();
        // With no listener set, a tap does nothing.
        if (listener != null) {
            // Il listener è sempre il fragment dello zip explorer
            FragmentZipExplorer explorer = (FragmentZipExplorer) listener;
            if (file.isDirectory()) {
                explorer.navigator.navigateTo(FragmentZipExplorer.buildPath(explorer.zipFile, file.getPath()));
            } else {
                // A new task is created for each tap, because an AsyncTask instance can be
                // executed only once.
                new FileExtractTask(explorer.getActivity(), explorer.zipFile, file).execute();
            }
        }
    }
}
