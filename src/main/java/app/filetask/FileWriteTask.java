/*
 * Saves text to a file off the main thread, then reports the outcome with a toast and updates the
 * editor. onPreExecute shows a non-cancelable dialog and locks rotation. doInBackground writes
 * through the stream FileUtils supplies. If there is none and the root_explorer preference is on,
 * it writes a copy in the cache directory and copies that over the target in root mode.
 * onPostExecute unlocks rotation, closes the dialog and shows a toast; on success it also starts a
 * media scan of the file and marks the editor as saved.
 */
package app.filetask;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.FileUtils;
import app.filemanager.permissions.CustomTitleDialog;
import app.media.query.MediaScanTask;
import app.util.AppUtils;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FileWriteTask extends AsyncTask<Void, Integer, Boolean> {

    @NonNull public final WeakReference<Activity> activityRef;
    @NonNull public final File file;
    @NonNull public final String content;
    @NonNull public final FileSaveListener listener;
    /**
     * Declared as a LoadingDialog but created as a CustomTitleDialog.
     */
    @Nullable public LoadingDialog progressDialog;

    public FileWriteTask(@NonNull Activity activity, @NonNull File file, @NonNull String content,
                         @NonNull FileSaveListener listener) {
        activityRef = new WeakReference<>(activity);
        this.file = file;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new CustomTitleDialog(activityRef.get());
        progressDialog.setTitle(file.getName());
        progressDialog.setMessage(progressDialog.getContext().getString(R.string.salvataggio_in_corso));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Blocco rotazione
        AppUtils.lockOrientation(activityRef.get());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // If the activity is gone or finishing, the save stops and returns false before any stream
        // is opened.
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return false;
        if (file == null || content == null)
            return false;
        // A null stream sends the save to the root fallback below, provided the preference allows
        // it.
        OutputStream outputStream = FileUtils.getOutputStream(activityRef.get(), file);

        if (outputStream != null) {
            PrintWriter pw = null;

            try {
                pw = new PrintWriter(outputStream);
                pw.print(content);
                // PrintWriter keeps its write errors to itself: a write that failed is no save.
                return !pw.checkError();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                // Closing the writer also closes outputStream. The result already computed in the
                // try block still stands.
                if (pw != null)
                    pw.close();
            }
        } else if (PreferenceManager.getDefaultSharedPreferences(activityRef.get()).getBoolean(
                "root_explorer", false)) {

            // The temporary copy uses the target's file name inside the app cache, so two targets
            // with the same name share one cache path.
            File cacheFile = new File(activityRef.get().getCacheDir(), file.getName());
            PrintWriter pw = null;

            try {
                pw = new PrintWriter(cacheFile);
                pw.print(content);
                if (pw.checkError())
                    return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (pw != null)
                    pw.close();
            }

            FileManager fileManager = new FileManager(activityRef.get(), null);
            fileManager.rootMode = true;
            boolean copyResult = fileManager.copyFile(cacheFile, file, true);
            // The cache copy is deleted whether or not the copy succeeded, and only the copy
            // result is returned.
            fileManager.deleteFile(cacheFile, false);
            return copyResult;
        }

        // There is no stream and root mode is off, so nothing is written.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean saveResult) {
        // Sblocco rotazione
        AppUtils.unlockOrientation(activityRef.get());

        // Ferma progress dialog
        try {
            // The dialog is closed before the activity check, so it goes away even when the
            // activity is finishing.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException ex) {}

        // A gone or finishing activity ends the method here, with no toast and no editor update.
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        if (saveResult)
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.file_salvato,
                    Toast.LENGTH_LONG).show();
        else
            AppUtils.makeColoredToastFromRes(activityRef.get(), R.string.errore_salvataggio,
                    Toast.LENGTH_LONG).show();

        if (listener != null) {
            // Il listener è sempre l'editor di testi
            ActivityEditorTesti editor = (ActivityEditorTesti) listener;
            if (saveResult) {
                if (file != null) {
                    // Only the saved file is passed to the scan, with a null second argument.
                    MediaScanTask shareHelper = new MediaScanTask(editor);
                    ArrayList<File> savedFiles = new ArrayList<>(1);
                    savedFiles.add(file);
                    shareHelper.startScan(savedFiles, null);
                }
                // On success the editor's unsaved flag is cleared, the editor is pointed at the
                // saved file and newFile is cleared. If closeAfterSave is set, the editor then
                // finishes.
                editor.modificato = false;
                editor.file = file;
                editor.setActionBarTitle(file.getName());
                editor.newFile = false;
                if (editor.closeAfterSave)
                    editor.finish();
            }
        }
    }

    /**
     * Has no methods. onPostExecute casts the instance to the text editor activity.
     */
    public interface FileSaveListener {
    }

}
