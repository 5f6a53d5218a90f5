/*
 * Extracts one selected entry of a ZIP or RAR archive into the activity's cache directory on a
 * background thread, then opens the extracted file or shows an error dialog. The constructor fixes
 * the output path, and onPreExecute builds a non-cancelable progress dialog. doInBackground picks
 * the ZIP or RAR branch by which field of the FileItem is set, and onPostExecute dismisses the
 * dialog and acts on the boolean result. The activity is held only through a weak reference, so
 * the result step checks that it still exists and is not finishing.
 */
package app.archive;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import app.filemanager.dialog.FileOpener;
import app.filemanager.permissions.TitledDialogBuilder;
import app.util.dialog.LoadingDialog;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import it.Bratatix.egalfilemanager.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public class FileExtractTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Weak so the running task does not by itself keep the activity alive; onPostExecute checks
     * get() for null before using it.
     */
    public final WeakReference<Activity> activityRef;
    public final FileItem entry;
    public LoadingDialog progressDialog;
    public final FileOpener fileOpener;
    public final File zipFile;
    public final File outputFile;

    public FileExtractTask(Activity mainActivity, File zipFile, FileItem entry) {
        this.activityRef = new WeakReference<>(mainActivity);
        this.zipFile = zipFile;
        this.entry = entry;
        fileOpener = new FileOpener(mainActivity);
        // Only the entry's last path segment is used, so "a/x.txt" and "b/x.txt" both extract to
        // cacheDir/x.txt and the later extraction overwrites the earlier one.
        outputFile = new File(mainActivity.getCacheDir(), entry.getName());
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Returns false when neither a ZIP entry nor a RAR header is set on the item.
        if(zipFile != null && outputFile != null) {
            if(entry.zipEntry!=null) {
                ZipFile zip = null;
                boolean error = false;
                BufferedInputStream in = null;
                OutputStream out = null;
                BufferedOutputStream bout = null;

                final int BUFFER = 8192;

                try {
                    // The ZipFile constructor taking a Charset exists only from API 24; there,
                    // names are decoded as ISO-8859-1, which maps every byte to a character, while
                    // older versions use the default decoding.
                    zip = Build.VERSION.SDK_INT >= 24 ? new ZipFile(zipFile, Charset.forName("iso-8859-1"))
                            : new ZipFile(zipFile);

                    in = new BufferedInputStream(zip.getInputStream(entry.zipEntry));
                    out = new FileOutputStream(outputFile);
                    bout = new BufferedOutputStream(out, BUFFER);
                    byte[] bytesIn = new byte[BUFFER];
                    int read;
                    // Copies in 8192-byte chunks; read returns -1 at the end of the entry, and
                    // only the bytes actually read into each chunk are written.
                    while((read=in.read(bytesIn, 0, BUFFER)) != -1) {
                        bout.write(bytesIn, 0, read);
                    }
                    bout.flush();
                } catch(Exception e) {
                    e.printStackTrace();
                    error = true;
                } finally {
                    // Each close has its own try, so a stream left null by an earlier failure, or
                    // a close that throws, does not stop the remaining streams from being closed.
                    try {
                        bout.close();
                    } catch(Exception ignored) {}
                    try {
                        out.close();
                    } catch(Exception ignored) {}
                    try {
                        in.close();
                    } catch(Exception ignored) {}
                    try {
                        zip.close();
                    } catch(Exception ignored) {}
                }
                return !error;
            }
            else if (entry.rarHeader!=null) {
                try {
                    Archive reader = new Archive(zipFile);
                    FileHeader header;
                    // look for the archive entry with the same path as the selected item
                    do {
                        // Both sides go through normalizePath, so backslash separators and the
                        // trailing slash on directories compare in the same form.
                        header = reader.nextFileHeader();
                    } while(header != null
                            && !entry.normalizePath(header).equals(entry.normalizePath(entry.rarHeader)));

                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(outputFile);
                        reader.extractFile(header, out);
                    } catch(Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    finally {
                        try {
                            out.close();
                        } catch(Exception ignored) {}
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreExecute() {
        if(entry != null) {
            progressDialog = LoadingDialog.create(activityRef.get(), null,
                    activityRef.get().getString(R.string.estrazione_in_corso, entry.getName()));
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        try {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached, for example after the activity was destroyed; it is swallowed so the
            // result is still handled below.
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch(IllegalArgumentException ignored) {
        }

        // Nothing is shown when the activity has been collected or is finishing.
        if(activityRef.get()!=null && !activityRef.get().isFinishing()) {
            if(result) {
                fileOpener.openFile(outputFile, null);
            }
            else {
                TitledDialogBuilder.showMessage(activityRef.get(), R.string.impossibile_completare_operazione, 2).show();
            }
        }
    }

}
