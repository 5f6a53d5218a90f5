/*
 * Shows a properties dialog for one or more files and fills in its totals in the background.
 * onPreExecute builds and shows the dialog on the UI thread with the first file's name, path, size
 * and date, and decides whether unix permissions must be read as root. doInBackground then reads
 * those permissions and walks every selected file recursively, adding up size, file count and
 * folder count. onProgressUpdate copies these shared counters into the view while the activity and
 * dialog are still alive. Dismissing the dialog sets cancelled, which ends the walk early.
 */
package app.filemanager.properties;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.dialog.StorageHelper;
import app.filemanager.dialog.RootFile;
import app.filemanager.views.FilePropertiesView;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FilePropertiesTask extends AsyncTask<Void, Object, Void>
{
    /**
     * Held weakly so the task does not keep the activity alive; onProgressUpdate stops once it has
     * been collected or is finishing.
     */
    public final WeakReference<Activity> activityRef;
    public final FileManager fileManager;
    public boolean hiddenEditable = true;
    public final List<File> files;
    /**
     * The first entry of files; files must not be empty, or the constructor throws.
     */
    public final File mainFile;

    /**
     * Shared between the UI thread, which sets it on dismiss, and the background walk, which reads
     * it.
     */
    public final AtomicBoolean cancelled;
    public final FilePropertiesTask.FileVisibilityListener listener;
    public WeakReference<FilePropertiesView> propertiesView;
    public AlertDialog progressDialog;

    /**
     * Written by the background walk and read in onProgressUpdate; until doInBackground subtracts
     * them, dirCount also counts the selected folders themselves.
     */
    public long totalSize;
    public int dirCount;
    public int fileCount;
    /**
     * Time of the last publishProgress in milliseconds; because it starts at 0, the first item
     * visited always publishes.
     */
    public long lastUpdate;

    /**
     * Set in onPreExecute for a single file that needs root. It tells doInBackground to read the
     * file's permissions and onProgressUpdate to show them and make them editable.
     */
    public boolean showPermissions;
    public String permissionsUnix;

    public FilePropertiesTask(@NonNull final Activity activity, @NonNull final List<File> files, @Nullable final FilePropertiesTask.FileVisibilityListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.fileManager = new FileManager(activity, null);
        this.fileManager.init();

        this.listener = listener;
        this.files = files;
        this.mainFile = files.get(0);
        this.cancelled = new AtomicBoolean(false);
    }

    public final void scanRecursively(final File f)
    {
        // Checked on each call, so after a dismiss the walk stops before the next file or folder.
        if(cancelled.get())
            return;

        long currentTime = System.currentTimeMillis();
        //non directory
        if(!f.isDirectory())
        {
            this.totalSize += f.length();
            this.fileCount++;

            // Updates go out at most about once every 300 ms rather than on each file, which
            // limits work on the UI thread.
            if((currentTime - lastUpdate) > 300)
            {
                publishProgress();
                lastUpdate = currentTime;
            }
        }
        //directory
        else
        {
            this.dirCount++;

            if((currentTime - lastUpdate) > 300)
            {
                publishProgress();
                lastUpdate = currentTime;
            }

            //inizio ad esaminare la directory
            final List<File> content = this.fileManager.listFiles(f);
            for(final File mActual : content)
            {
                scanRecursively(mActual);
            }
        }
    }

    public final String toSymbolicPermissions(final String permissions)
    {
        //example: 7 --> rwx
        //example: 2 --> -w-

        final int permissionsInt;
        try {
            // Expects one octal digit as text: "5" gives r-x, while non-numbers and values outside
            // 0 to 7 give null.
            permissionsInt = Integer.parseInt(permissions);
        } catch (final NumberFormatException ignored) {
            return null;
        }

        switch (permissionsInt)
        {
            case 7:
                return "rwx";
            case 6:
                return "rw-";
            case 5:
                return "r-x";
            case 4:
                return "r--";
            case 3:
                return "-wx";
            case 2:
                return "-w-";
            case 1:
                return "--x";
            case 0:
                return "---";
        }
        return null;
    }

    @Override
    public Void doInBackground(Void... params)
    {
        //---------------------------------------------- permessi root --------------------------------------
        // Read from the root shell's listing of the parent for every file that needs root, also
        // one the app could list itself.
        if(showPermissions)
        {
            //cerco i permessi del padre
            String rootPermissions = null;
            if(this.mainFile != null)
            {
                File found = null;
                // The permissions come from the root listing of the parent folder, using the entry
                // equal to mainFile. If several entries match, the last one wins, and each entry
                // is expected to be a RootFile.
                final List<File> parentContent = this.fileManager.listRootFiles(this.mainFile.getParentFile());
                for(final File candidate : parentContent)
                {
                    if(candidate.equals(this.mainFile))
                        found = candidate;
                }
                if(found != null)
                    rootPermissions = ((RootFile) found).permissions;
            }
            // Stays null when the file is not found in the listing; PermissionsButtonListener then
            // shows an error instead of the editor.
            this.permissionsUnix = rootPermissions;
            publishProgress();
        }

        //---------------------------------------------- calcolo dimensione ---------------------------------
        for (File file : files)
            scanRecursively(file);

        //decremento il numero di directory
        for(final File f : files)
        {
            // scanRecursively counts each folder it visits, including the selected ones, so those
            // are taken off. For example, one selected folder with two subfolders counts 3 and is
            // shown as 2.
            if(f.isDirectory()) this.dirCount--;
        }

        publishProgress();

        return null;
    }

    @Override
    public void onPreExecute ()
    {
        TitledDialogBuilder builder = new TitledDialogBuilder(activityRef.get());
        builder.setTitle(R.string.proprieta);
        builder.hideIcon = true;

        final FilePropertiesView view = new FilePropertiesView(activityRef.get(), files.size() == 1);
        this.propertiesView = new WeakReference<>(view);

        // The path shown is the parent shared by all the files, or null when any file lies in a
        // different folder.
        String mainParentPath = this.mainFile.getParent();
        for(int i = 1; i < files.size(); i++)
        {
            if(!files.get(i).getParent().equals(mainParentPath))
            {
                mainParentPath = null;
                break;
            }
        }

        //----------------------------- riepilogo elemento ---------------------------
        boolean isLink = false;
        if (files.size() == 1 && AppUtils.isSymlink(this.mainFile))
        {
            isLink = true;
            //mostriamo il percorso fisico
            try
            {
                // For a single symlink the path shown is its resolved target; if resolving fails,
                // the parent path is kept.
                mainParentPath = this.mainFile.getCanonicalPath();
            }
            catch (IOException ignored) {}
        }
        view.setName(this.mainFile.getName(), this.mainFile.isDirectory(), isLink);
        view.setPercorso(mainParentPath);

        //----------------------------- riepilogo calcolo ----------------------------
        view.setDimensione(this.mainFile.length());
        view.setData(this.mainFile.lastModified());

        //------------------------------ permessi -------------------------
        if(files.size() == 1)
        {
            // Files that need root get their permissions from the background root listing. Other
            // files show plain read and write checkboxes, set from canRead and canWrite.
            if(new StorageHelper(activityRef.get()).needsRoot(this.mainFile))
                this.showPermissions = true;
            else
            {
                final boolean canRead = this.mainFile.canRead();
                final boolean canWrite = this.mainFile.canWrite();
                if(view.singleFile)
                {
                    view.permissionsLayout.setVisibility(View.VISIBLE);
                    view.readCheckBox.setChecked(canRead);
                    view.writeCheckBox.setChecked(canWrite);
                }
            }
        }

        //abilito se file non è nascosto
        view.setHiddenState(this.mainFile.isHidden(), hiddenEditable);

        //------------------------------- allestimento builder ---------------------
        builder.setView(view);
        builder.setNeutralButton(android.R.string.ok, new HiddenToggleListener(this));
        builder.setOnDismissListener(new DismissFlagListener(this));

        //------------------------------ mostro finestra di dialogo -----------------
        this.progressDialog = builder.create();
        this.progressDialog.show();
    }

    @Override
    public void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        //controllo se la dialog è ancora in vita
        if(activityRef.get() == null || activityRef.get().isFinishing() || this.progressDialog == null || !this.progressDialog.isShowing() || this.propertiesView.get() == null)
            return;

        this.propertiesView.get().setDimensione(this.totalSize);
        this.propertiesView.get().setItemCounts(this.fileCount, this.dirCount);

        if(showPermissions)
        {
            this.propertiesView.get().setPermessiUnix(this.permissionsUnix);
            this.propertiesView.get().setPermessiUnixModificabili(new PermissionsButtonListener(this));
        }
    }

    public interface FileVisibilityListener {
        void setHidden(final File file, final boolean status);
    }
}
