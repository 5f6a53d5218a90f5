/*
 * Collects files changed within the last given number of days by reading every _data path from the
 * media type 4 content Uri on a background thread and checking each on disk. A path stays only if
 * it is a regular file, its lastModified is strictly after cutoffTime, it is not under
 * /Android/data/, and, unless skipHiddenCheck is set, neither it nor any ancestor folder is
 * hidden. The result goes to the callback on the UI thread while the activity is alive.
 */
package app.media.query;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesRecenti;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecentFilesTask extends AsyncTask<Void, Void, List<File>> {
    public final WeakReference<Activity> activityRef;

    public final long cutoffTime;

    public final MediaStoreHelper queryHelper;

    public final RecentFilesCallback callback;
    /**
     * Public and not final, so it must be set before execute; true keeps hidden files and the
     * contents of hidden folders.
     */
    public boolean skipHiddenCheck = false;

    public interface RecentFilesCallback {
    }

    public RecentFilesTask(Activity activity, int days, RecentFilesCallback recentFilesCallback) {
        this.activityRef = new WeakReference<>(activity);
        // The cutoff is fixed when the task is built, not when it runs; for days = 7 it is now
        // minus 7 × 86,400,000 = 604,800,000 ms.
        this.cutoffTime = System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS * days);
        this.queryHelper = new MediaStoreHelper(activity);
        this.callback = recentFilesCallback;
    }

    @Override
    public List<File> doInBackground(Void[] voidArr) {
        Cursor cursor;
        ArrayList arrayList = new ArrayList();
        if (this.activityRef.get() != null && !this.activityRef.get().isFinishing()) {
            String[] strArr = {"_data"};
            Uri uriD = this.queryHelper.mediaUri(4);
            try {
                cursor = this.activityRef.get().getContentResolver().query(uriD, strArr, null, null, null);
            } catch (Exception unused) {
                // If the query itself throws, the task ends with an empty list.
                return arrayList;
            }
            try {
                // A null cursor makes this call throw a NullPointerException, which the catch
                // below turns into an empty result.
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                while (cursor.moveToNext()) {
                    // Cancellation stops reading but still closes the cursor and returns the files
                    // found so far.
                    if (isCancelled()) {
                        break;
                    }
                    File file = new File(cursor.getString(columnIndexOrThrow));
                    if (file.isFile() && file.lastModified() > this.cutoffTime && !file.getAbsolutePath().contains("/Android/data/")) {
                        boolean hidden = false;
                        if (this.skipHiddenCheck) {
                            arrayList.add(file);
                        } else {
                            // a file counts as hidden if it or any parent folder is hidden
                            if (!file.isHidden()) {
                                File parentFile = file.getParentFile();
                                while (true) {
                                    if (parentFile != null) {
                                        if (parentFile.isHidden()) {
                                            hidden = true;
                                            break;
                                        }
                                        parentFile = parentFile.getParentFile();
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                hidden = true;
                            }
                            if (!hidden) {
                                arrayList.add(file);
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th3) {
                    }
                }
                // Exceptions while reading end the task with the partial list; Errors are rethrown
                // after the cursor is closed.
                if (th instanceof Exception) {
                    return arrayList;
                }
                throw th;
            }
            try {
                cursor.close();
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    @Override
    public void onPostExecute(List<File> list) {
        super.onPostExecute(list);
        // RecentFilesCallback declares no methods, so the callback must be a FragmentFilesRecenti
        // or the cast below throws ClassCastException.
        if (this.activityRef.get() != null && !this.activityRef.get().isFinishing() && this.callback != null) {
            ((FragmentFilesRecenti) this.callback).onRecentFilesLoaded(list);
        }
    }
}
