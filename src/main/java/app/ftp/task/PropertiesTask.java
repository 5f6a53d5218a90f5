/*
 * Shows a properties dialog for one or more FTP entries and fills in totals computed in the
 * background. onPreExecute builds the dialog from the first entry and from the common parent path.
 * doInBackground walks every selected entry through FileUtils.listFiles, counting files and
 * folders and adding up file sizes. onProgressUpdate then copies those running totals into the
 * view, replacing the first entry's size shown at the start. The cancelled flag is checked at each
 * step of the walk.
 */
package app.ftp.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.device.FileUtils;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.views.FilePropertiesView;
import app.transfer.FileEntry;
import app.transfer.FtpSession;

import it.Bratatix.egalfilemanager.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Task per la finestra delle proprietà.
 */
public class PropertiesTask extends AsyncTask<Void, Object, Void> {

    public final List<FileEntry> files;
    public final FileEntry firstFile;
    public final FtpSession config;

    public WeakReference<FilePropertiesView> viewRef;
    public final WeakReference<Activity> activityRef;

    public final AtomicBoolean cancelled;
    public AlertDialog dialog;

    public long totalSize;
    public int fileCount;
    public int directoryCount;
    public long lastUpdateTime;

    // Costruttore
    public PropertiesTask(Activity activity, List<FileEntry> files, FtpSession config) {
        this.activityRef = new WeakReference<>(activity);
        this.files = files;
        // The list must hold at least one entry, since the first one is read here.
        this.firstFile = files.get(0);
        this.cancelled = new AtomicBoolean(false);
        this.config = config;
    }

    // Conteggio ricorsivo (utile per proprietà su cartelle potenzialmente piene)
    public final void countRecursive(FileEntry file) {
        if (this.cancelled.get())
            return;

        if (file.isDirectory()) {
            this.directoryCount++;

            // Each folder costs one listing call to the server, and its children are counted
            // depth-first.
            List<FileEntry> children = FileUtils.listFiles(this.config, file.getPath());
            for (FileEntry child : children)
                countRecursive(child);
        } else {
            // Only file sizes are summed; folders add to directoryCount but not to totalSize.
            this.totalSize += file.info.size;
            this.fileCount++;

            // Aggiorna UI ogni 300ms
            final long now = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first file always publishes. After a publish at
            // time t, files reached at t+100 and t+250 ms publish nothing, and one reached at
            // t+450 publishes.
            if (now - this.lastUpdateTime > 300) {
                publishProgress();
                this.lastUpdateTime = now;
            }
        }
    }

    // Background
    @Override
    public Void doInBackground(Void... voids) {
        if (this.config == null || this.config.client == null || this.config.server == null)
            return null;

        if (this.files == null) {
            return null;
        }

        // Effettuo il conteggio ricorsivo per ogni elemento selezionato
        for (FileEntry root : this.files)
            countRecursive(root);

        // Sottraggo le cartelle selezionate, che non fanno parte del conteggio
        for (FileEntry file : this.files) {
            // Selected folders were also counted by countRecursive. For example, one selected
            // folder holding two subfolders counts 3, which is reduced here to 2.
            if (file.isDirectory())
                this.directoryCount--;
        }

        // A final publish shows the last totals even when the throttle skipped the latest changes.
        publishProgress();
        return null;
    }

    // Interfaccia grafica
    @Override
    public void onPreExecute() {
        final TitledDialogBuilder builder = new TitledDialogBuilder(this.activityRef.get());
        builder.setTitle(R.string.proprieta);
        builder.hideIcon = true;
        final FilePropertiesView view = new FilePropertiesView(this.activityRef.get(), files.size() == 1);
        this.viewRef = new WeakReference<>(view);

        // Controllo selezione multipla, mostro il path comune degli elementi
        String commonPath = firstFile.parentPath;
        // commonPath stays set only if every entry shares the first entry's parentPath; with mixed
        // parents, null is passed to setPercorso.
        for (int i = 1; i < files.size(); i++)
            if (!files.get(i).parentPath.equals(commonPath)) {
                commonPath = null;
                break;
            }
        if (commonPath != null)
            commonPath = firstFile.serverPrefix + commonPath;
        this.viewRef.get().setPercorso(commonPath);
        // Setto la dimensione
        this.viewRef.get().setDimensione(this.firstFile.info.size);
        this.viewRef.get().setData(this.firstFile.getModified());
        boolean canChmod;
        try {
            String permissions = this.firstFile.info.permissions;
            // The permissions are read as a listing string such as "drwxr-xr-x". Only a leading
            // '-' or 'd' enables the permission row, and a null or empty string falls into the
            // catch and hides the row.
            String permType = permissions.substring(0, 1);

            if (permType.equals("-") || permType.equals("d")) {
                canChmod = true;
            } else {
                canChmod = false;
            }
        } catch (Exception e) {
            canChmod = false;
        }
        if (canChmod) {
            String permissions = this.firstFile.info.permissions;

            String unixPermissions = "";

            try {
                // "drwxr-xr-x" becomes "rwx r-x r-x"; a string shorter than 10 characters leaves
                // the value empty.
                unixPermissions = permissions.substring(1, 4) + " " + permissions.substring(4, 7) + " " + permissions.substring(7, 10);
            } catch (Exception ignored) {
            }

            this.viewRef.get().setPermessiUnix(unixPermissions);
        } else this.viewRef.get().unixPermissionsLayout.setVisibility(View.GONE);
        this.viewRef.get().setName(this.firstFile.getName(), this.firstFile.isDirectory(), false);
        builder.setView(view);
        builder.setNeutralButton(android.R.string.ok, null);

        // Gestisco la chiusura del dialog
        builder.setOnDismissListener(new DismissFlagListener(this));

        this.dialog = builder.create();
        this.dialog.show();
    }

    @Override
    public void onProgressUpdate(Object... values) {
        // Updates are applied only while the activity is alive, the dialog is showing and the view
        // has not been collected.
        if (this.activityRef.get() != null && !this.activityRef.get().isFinishing())
            if (this.dialog != null && this.dialog.isShowing())
                if (this.viewRef.get() != null) {
                    this.viewRef.get().setDimensione(this.totalSize);
                    this.viewRef.get().setItemCounts(this.fileCount, this.directoryCount);
                }
    }
}
