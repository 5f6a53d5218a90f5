/*
 * Shows a properties dialog for SMB entries on the UI thread, then walks each selected entry
 * recursively on a background thread, adding file sizes and counting files and folders into the
 * shared fields. While files are counted, progress reaches the dialog at most about every 300 ms,
 * and once more at the end. Dismissing the dialog sets the cancelled flag, which stops the walk.
 * onProgressUpdate reads the fields the background thread writes.
 */
package app.remote.smb;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.views.FilePropertiesView;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * The properties dialog of SMB entries, the twin of the FTP PropertiesTask: name and folder at
 * once, then the size and the counts of files and folders within, counted recursively in the
 * background, and the first entry's date.
 */
public class SmbPropertiesTask extends AsyncTask<Void, Object, Void> {

    public final List<SmbFile> files;
    public final SmbFile firstFile;
    public final WeakReference<Activity> activityRef;
    public WeakReference<FilePropertiesView> viewRef;
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public AlertDialog dialog;

    public long totalSize;
    public int fileCount;
    public int directoryCount;
    public long date;
    public long lastUpdateTime;

    public SmbPropertiesTask(Activity activity, List<SmbFile> files) {
        this.activityRef = new WeakReference<>(activity);
        this.files = files;
        // The list must hold at least one entry, or get(0) throws.
        this.firstFile = files.get(0);
    }

    /**
     * The cancel check runs on entry, so once a folder's listing is fetched its remaining children
     * each return at once.
     */
    public final void countRecursive(SmbFile file) throws SmbException {
        if (cancelled.get())
            return;
        if (file.isDirectory()) {
            // The selected folders are counted here too; doInBackground subtracts them afterwards.
            directoryCount++;
            for (SmbFile child : file.listFiles())
                countRecursive(child);
        } else {
            totalSize += file.length();
            fileCount++;
            long now = System.currentTimeMillis();
            // With the last update at 1000 ms, a file at 1250 ms publishes nothing, and one at
            // 1301 ms publishes.
            if (now - lastUpdateTime > 300) {
                publishProgress();
                lastUpdateTime = now;
            }
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            date = firstFile.lastModified();
            for (SmbFile root : files)
                countRecursive(root);
        } catch (SmbException e) {
            e.printStackTrace();
        }
        // the selected folders are not part of the count
        for (SmbFile file : files)
            if (file.getName().endsWith("/"))
                directoryCount--;
        publishProgress();
        return null;
    }

    @Override
    public void onPreExecute() {
        TitledDialogBuilder builder = new TitledDialogBuilder(activityRef.get());
        builder.setTitle(R.string.proprieta);
        builder.hideIcon = true;
        viewRef = new WeakReference<>(new FilePropertiesView(activityRef.get(), files.size() == 1));

        // the folder is shown when every entry has the same one
        String commonPath = firstFile.getParent();
        // The first entry supplied commonPath, so comparison starts at index 1.
        for (int i = 1; i < files.size(); i++)
            if (!files.get(i).getParent().equals(commonPath)) {
                commonPath = null;
                break;
            }
        String name = firstFile.getName();
        // SMB folder names end with "/", which is stripped for display and marks the entry as a
        // folder.
        viewRef.get().setName(name.endsWith("/") ? name.substring(0, name.length() - 1) : name, name.endsWith("/"), false);
        viewRef.get().setPercorso(commonPath);
        builder.setView(viewRef.get());
        builder.setNeutralButton(android.R.string.ok, null);
        builder.setOnDismissListener(d -> cancelled.set(true));
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onProgressUpdate(Object... values) {
        // The activity may be finishing or the dialog dismissed when progress arrives.
        if (activityRef.get() != null && !activityRef.get().isFinishing() && dialog != null && dialog.isShowing()
                && viewRef.get() != null) {
            viewRef.get().setDimensione(totalSize);
            viewRef.get().setItemCounts(fileCount, directoryCount);
            // A date of 0 is not shown.
            if (date > 0)
                viewRef.get().setData(date);
        }
    }
}
