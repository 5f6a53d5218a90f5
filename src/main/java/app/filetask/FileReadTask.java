/*
 * Reads a size-capped text file off the main thread and puts its text into an EditText.
 * onPreExecute shows a non-cancelable spinner dialog and locks screen rotation. doInBackground
 * reads the file line by line as UTF-8, through a root stream when StorageHelper says root is
 * needed. On success, onPostExecute attaches a FileTextWatcher built from this task and sets the
 * text, but leaves the dialog and rotation lock in place. On failure it unlocks rotation and
 * closes the dialog; in both cases the listener, if still reachable, then gets the result.
 */
package app.filetask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.filemanager.dialog.StorageHelper;
import app.filemanager.dialog.RootFileInputStream;
import app.filemanager.permissions.CustomTitleDialog;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class FileReadTask extends AsyncTask<Void, Integer, Boolean> {

    @NonNull public final WeakReference<Activity> activityRef;
    @NonNull public final File file;
    @NonNull public final WeakReference<EditText> editTextRef;
    @NonNull public final WeakReference<FileReadListener> listenerRef;
    /**
     * Created in onPreExecute and closed only through dismissProgress.
     */
    @Nullable public CustomTitleDialog progressDialog;
    /**
     * Filled by doInBackground and read by onPostExecute. AsyncTask runs those two steps one after
     * the other.
     */
    @NonNull public final StringBuilder content;

    public FileReadTask(@NonNull Activity activity, @NonNull File file,
                        @NonNull EditText editText, @Nullable FileReadListener listener) {
        activityRef = new WeakReference<>(activity);
        this.file = file;
        listenerRef = new WeakReference<>(listener);
        editTextRef = new WeakReference<>(editText);
        content = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new CustomTitleDialog(activityRef.get());
        progressDialog.titleView.setText(R.string.lettura);
        progressDialog.setMessage(file.getName());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // Blocco rotazione schermo
        AppUtils.lockOrientation(activityRef.get());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (file == null)
            return false;

        long fileLength = file.length();
        // Files over 1,000,000 bytes are refused before being opened. For example, a
        // 1,200,000-byte file returns false at once.
        if (fileLength > 1000000L)
            return false;

        InputStream fin = null;
        InputStreamReader isr = null;
        BufferedReader bfr = null;

        try {
            StorageHelper storageHelper = new StorageHelper(activityRef.get());
            // Files that only root can read go through RootFileInputStream (su cat) instead of a plain read.
            if (storageHelper.needsRoot(file))
                fin = new RootFileInputStream(file);
            else
                fin = new FileInputStream(file);
            // Bytes are always decoded as UTF-8, whatever encoding the file really uses.
            isr = new InputStreamReader(fin, "UTF-8");
            bfr = new BufferedReader(isr);

            String line = null;
            while ((line = bfr.readLine()) != null) {
                // The limit is checked before each append, so the final line can still push the
                // buffer past it. The InterruptedException only serves to reach the catch and
                // return false.
                if (content.length() > 1000000)
                    throw new InterruptedException();

                // readLine strips line terminators, so every line, the last one included, ends in
                // a single "\n". CRLF files come back with LF endings only.
                content.append(line).append("\n");
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // The three streams are closed in separate guarded blocks, so a failing close does not
            // skip the ones after it.
            try {
                if (bfr != null)
                    bfr.close();
            } catch (IOException ex) {}
            try {
                if (isr != null)
                    isr.close();
            } catch (IOException ex) {}
            try {
                if (fin != null)
                    fin.close();
            } catch (IOException ex) {}
        }
    }

    @Override
    protected void onPostExecute(Boolean readResult) {
        super.onPostExecute(readResult);

        // Success also needs the EditText to still exist. The watcher is added before setText, so
        // it also sees the initial load as a text change.
        if (readResult && editTextRef.get() != null) {
            FileTextWatcher textWatcher = new FileTextWatcher(this);
            editTextRef.get().addTextChangedListener(textWatcher);
            editTextRef.get().setText(content.toString());
        } else {
            // Sblocco rotazione schermo
            AppUtils.unlockOrientation(activityRef.get());
            dismissProgress();
        }

        // The listener is called for both outcomes, after the EditText has been handled.
        if (listenerRef != null && listenerRef.get() != null)
            listenerRef.get().onFileRead(file, readResult);
    }

    public void dismissProgress() {
        // Dismissing a dialog whose window is already gone throws IllegalArgumentException, and
        // that exception is ignored here.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException ex) {}
    }

    @FunctionalInterface
    public interface FileReadListener {
        /**
         * readResult is false for an oversized file, a read or decode error, the content limit, or
         * a null file.
         */
        void onFileRead(@NonNull File file, boolean readResult);
    }

}
