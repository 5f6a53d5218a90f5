/*
 * Lists a directory through the file manager on a background thread and hands the list to a
 * listener on the UI thread. If the activity behind the file manager has been collected or is
 * finishing, the listener is never called.
 */
package app.filemanager.task;

import android.app.Activity;
import android.os.AsyncTask;

import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ListFilesTask extends AsyncTask<Void, Void, List<File>> {
    public final FileManager fileManager;
    public final WeakReference<Activity> activityRef;
    public final File directory;
    public final Listener listener;

    public ListFilesTask(FileManager fileManager, File directory, Listener listener) {
        this.fileManager = fileManager;
        // The file manager's context must be an Activity, or this cast throws.
        this.activityRef = new WeakReference<>((Activity) fileManager.context);
        this.directory = directory;
        this.listener = listener;
    }

    @Override
    public List<File> doInBackground(Void... voids) {
        return fileManager.listFiles(directory);
    }

    @Override
    public void onPostExecute(List<File> files) {
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        if (listener != null)
            listener.onFilesListed(directory, files);
    }

    public interface Listener {
        void onFilesListed(File directory, List<File> files);
    }
}
