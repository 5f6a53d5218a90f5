/*
 * Loads a list of CategoryItem groups from the media content provider on a background thread and
 * hands it to a callback on the UI thread. doInBackground picks a query by mediaType: grouping by
 * album or bucket id, grouping by parent folder merged across types 3 and 5, or grouping documents
 * by category label. Each query reads the _data column through a cursor, adds each path to the
 * group it belongs to, and keeps groups in first-seen order. The activity is held weakly and
 * checked before each query and before delivery, so a gone or finishing activity yields an empty
 * list or no callback. Set mergeAlbums before execute, since doInBackground reads it.
 */
package app.media.query;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.collection.LongSparseArray;

import app.device.FileUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MediaListTask extends AsyncTask<Void, Void, List<CategoryItem>> {
    /**
     * Held weakly so the running task does not keep the activity alive; every use re-reads it and
     * treats null as gone.
     */
    public final WeakReference<Activity> activityRef;
    public final MediaListCallback callback;
    public final int mediaType;
    /**
     * Only read for mediaType 3: true groups by parent folder and merges types 3 and 5, false
     * concatenates their album lists.
     */
    public boolean mergeAlbums;
    public final MediaStoreHelper queryHelper;

    public interface MediaListCallback {
        void onListReady(List<CategoryItem> list);
    }

    public MediaListTask(Activity activity, int mediaType, MediaListCallback mediaListCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.mediaType = mediaType;
        // The helper supplies the content Uri for each numeric media type, so no query here builds
        // a Uri itself.
        this.queryHelper = new MediaStoreHelper(activity);
        this.callback = mediaListCallback;
    }

    // Returns the document category label for a file, or null if it fits none
    public final String getLabelForPath(String path) {
        // The /Android/data/ check is a substring match, so it applies at any depth of the path.
        if (path == null || path.contains("/Android/data/")) {
            return null;
        }
        File file = new File(path);
        if (file.isDirectory() || this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            return null;
        }
        switch (FileUtils.getFileType(file)) {
            case 1:
                return this.activityRef.get().getString(R.string.album_testo);
            case 2:
            case 3:
            case 4:
            default:
                return null;
            case 5:
                return this.activityRef.get().getString(R.string.album_pdf);
            case 6:
                return this.activityRef.get().getString(R.string.album_compressi);
            case 7:
                return this.activityRef.get().getString(R.string.album_documenti);
            case 8:
                return this.activityRef.get().getString(R.string.album_fogli_calcolo);
            case 9:
                return this.activityRef.get().getString(R.string.album_apk);
        }
    }

    /**
     * Builds one CategoryItem per parent folder of the paths returned for mediaType, keyed in a
     * map by the folder's absolute path; the id is that path's hashCode, so the same folder gets
     * the same id in separate calls, which mergeLists relies on. Example: /sdcard/Music/a.mp3 and
     * /sdcard/Music/b.mp3 produce one item named Music holding both paths.
     */
    public final List<CategoryItem> queryFolders(int mediaType) {
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        // An absent or finishing activity gives an empty list without querying.
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            return arrayList;
        }
        Uri uriD = this.queryHelper.mediaUri(mediaType);
        String[] strArr = {"_data"};
        Cursor cursor = null;
        try {
            cursor = this.activityRef.get().getContentResolver().query(uriD, strArr, null, null, null);
            if (cursor != null) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                while (cursor.moveToNext()) {
                    // On cancellation the cursor is closed and the folders gathered so far are
                    // returned.
                    if (isCancelled()) {
                        try {
                            cursor.close();
                        } catch (Exception unused4) {
                        }
                        return arrayList;
                    }
                    String path = cursor.getString(columnIndexOrThrow);
                    // Rows with a null _data value are skipped.
                    if (path != null) {
                        // files are grouped by their parent folder
                        File parentFile = new File(path).getParentFile();
                        String absolutePath = parentFile.getAbsolutePath();
                        CategoryItem categoryItem = (CategoryItem) hashMap.get(absolutePath);
                        if (categoryItem != null) {
                            categoryItem.paths.add(path);
                            arrayList.set(arrayList.indexOf(categoryItem), categoryItem);
                        } else {
                            // The folder's last path element becomes the name, and items carry the
                            // mediaType argument, so queryFolders(5) items have type 5.
                            CategoryItem categoryItem2 = new CategoryItem(absolutePath.hashCode(), parentFile.getName(), mediaType);
                            categoryItem2.paths.add(path);
                            arrayList.add(categoryItem2);
                            hashMap.put(absolutePath, categoryItem2);
                        }
                    }
                }
            }
        } catch (SecurityException unused2) {
        } catch (Throwable th) {
            // Any other throwable closes the cursor before being rethrown; a SecurityException is
            // instead swallowed and falls through to the normal close below, returning what was
            // gathered.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception unused3) {
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    /**
     * Groups paths by the provider's own album or bucket id instead of by folder, with the name
     * taken from the first row seen for each id. Example: mediaType 3 projects _data, album and
     * album_id; mediaType 1 or 2 projects _data, bucket_display_name and bucket_id.
     */
    public final List<CategoryItem> queryAlbums(int mediaType) {
        String column;
        String idColumn;
        LongSparseArray longSparseArray = new LongSparseArray(10);
        ArrayList arrayList = new ArrayList();
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            return arrayList;
        }
        Uri uriD = this.queryHelper.mediaUri(mediaType);
        String nameColumn = "bucket_display_name";
        // Types 1 and 2 keep bucket_display_name, 3 and 5 switch to their own name column, and any
        // other type throws IllegalArgumentException before querying, which doInBackground turns
        // into a null result.
        if (!(mediaType == 1 || mediaType == 2)) {
            if (mediaType == 3) {
                column = "album";
            } else if (mediaType == 5) {
                column = "name";
            } else {
                throw new IllegalArgumentException("Media Type non gestito");
            }
            nameColumn = column;
        }
        // The id column follows the same type split as the name column above.
        if (mediaType != 1 && mediaType != 2) {
            if (mediaType == 3) {
                idColumn = "album_id";
            } else if (mediaType == 5) {
                idColumn = "_id";
            } else {
                throw new IllegalArgumentException("Media Type non gestito");
            }
        } else {
            idColumn = "bucket_id";
        }
        String[] strArr = {"_data", nameColumn, idColumn};
        Cursor cursor = null;
        try {
            cursor = this.activityRef.get().getContentResolver().query(uriD, strArr, null, null, null);
            if (cursor != null) {
                int pathIndex = cursor.getColumnIndexOrThrow("_data");
                int nameIndex = cursor.getColumnIndexOrThrow(nameColumn);
                int idIndex = cursor.getColumnIndexOrThrow(idColumn);
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        try {
                            cursor.close();
                        } catch (Exception unused4) {
                        }
                        return arrayList;
                    }
                    long id = cursor.getLong(idIndex);
                    String path = cursor.getString(pathIndex);
                    if (path != null) {
                        String name = cursor.getString(nameIndex);
                        // LongSparseArray keys on the long id, so rows sharing an id collect their
                        // paths in one item even when their names differ.
                        if (longSparseArray.get(id) != null) {
                            CategoryItem categoryItem = (CategoryItem) longSparseArray.get(id);
                            categoryItem.paths.add(path);
                            arrayList.set(arrayList.indexOf(categoryItem), categoryItem);
                        } else {
                            CategoryItem categoryItem2 = new CategoryItem(id, name, mediaType);
                            categoryItem2.paths.add(path);
                            arrayList.add(categoryItem2);
                            longSparseArray.put(id, categoryItem2);
                        }
                    }
                }
            }
        } catch (SecurityException unused2) {
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception unused3) {
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    /**
     * Returns a new list starting with every item of first, then appends items of second whose id
     * is not yet present; for a matching id the second item's paths are appended to the first
     * item's paths list. The new list copies only references, so items from first are modified in
     * place.
     */
    public final List<CategoryItem> mergeLists(List<CategoryItem> first, List<CategoryItem> second) {
        ArrayList arrayList = new ArrayList(first);
        LongSparseArray longSparseArray = new LongSparseArray(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            CategoryItem categoryItem = (CategoryItem) it.next();
            longSparseArray.put(categoryItem.id, categoryItem);
        }
        for (CategoryItem categoryItem2 : second) {
            CategoryItem categoryItem3 = (CategoryItem) longSparseArray.get(categoryItem2.id);
            if (categoryItem3 == null) {
                arrayList.add(categoryItem2);
            } else {
                categoryItem3.paths.addAll(categoryItem2.paths);
            }
        }
        return arrayList;
    }

    @Override
    public List<CategoryItem> doInBackground(Void[] voidArr) {
        try {
            int i = this.mediaType;
            // Types 1 and 2 use album grouping only.
            if (i == 1 || i == 2) {
                return queryAlbums(i);
            }
            if (i == 3) {
                // With mergeAlbums, folders of types 3 and 5 sharing a path hash become one item;
                // without it the two album lists are simply concatenated, so equal ids are not
                // combined across them.
                if (this.mergeAlbums) {
                    return mergeLists(queryFolders(3), queryFolders(5));
                }
                List<CategoryItem> queryAlbums = queryAlbums(3);
                queryAlbums.addAll(queryAlbums(5));
                return queryAlbums;
            } else if (i != 4) {
                return null;
            } else {
                return queryDocuments();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Groups document files into one CategoryItem per label from getLabelForPath, all with media
     * type 4. The provider selection is a first filter on mime type and extension; getLabelForPath
     * then drops rows outside its file types, so a row can pass the selection yet be skipped.
     */
    public List<CategoryItem> queryDocuments() {
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        if (this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
            return arrayList;
        }
        Uri uriD = this.queryHelper.mediaUri(4);
        String[] strArr = {"_data"};
        Cursor cursor = null;
        try {
            cursor = this.activityRef.get().getContentResolver().query(uriD, strArr, "mime_type LIKE 'text/%' OR _data LIKE '%.pdf' OR _data LIKE '%.doc' OR _data LIKE '%.docx' OR _data LIKE '%.xls' OR _data LIKE '%.xlsx' OR _data LIKE '%.xlsm' OR _data LIKE '%.apk' OR _data LIKE '%.jar' OR _data LIKE '%.zipx' OR _data LIKE '%.rar' OR _data LIKE '%.java' OR _data LIKE '%.xml' OR mime_type LIKE 'application/zip' OR mime_type LIKE 'x-zip-compressed' OR mime_type LIKE 'application/rar' OR mime_type LIKE 'application/x-rar-compressed'", null, null);
            if (cursor != null) {
                int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        try {
                            cursor.close();
                        } catch (Exception unused4) {
                        }
                        return arrayList;
                    }
                    String string = cursor.getString(columnIndexOrThrow);
                    String labelForPath = getLabelForPath(string);
                    if (labelForPath == null) {
                        continue;
                    } else {
                        CategoryItem categoryItem = (CategoryItem) hashMap.get(labelForPath);
                        if (categoryItem != null) {
                            categoryItem.paths.add(string);
                            arrayList.set(arrayList.indexOf(categoryItem), categoryItem);
                        } else {
                            // each document category gets a fixed id
                            long j = 0;
                            // The id is chosen from FileUtils.getFileType, the same value
                            // getLabelForPath switched on; types without a case, and a null path,
                            // keep 0.
                            if (string != null) {
                                switch (FileUtils.getFileType(new File(string))) {
                                    case 1:
                                        j = 4752165987400L;
                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                    default:
                                        j = 0;
                                        break;
                                    case 5:
                                        j = 4752165987401L;
                                        break;
                                    case 6:
                                        j = 4752165987402L;
                                        break;
                                    case 7:
                                        j = 4752165987403L;
                                        break;
                                    case 8:
                                        j = 4752165987404L;
                                        break;
                                    case 9:
                                        j = 4752165987405L;
                                        break;
                                }
                            }
                            CategoryItem categoryItem2 = new CategoryItem(j, labelForPath, 4);
                            categoryItem2.paths.add(string);
                            arrayList.add(categoryItem2);
                            hashMap.put(labelForPath, categoryItem2);
                        }
                    }
                }
            }
        } catch (Exception unused2) {
        } catch (Throwable th) {
            // Unlike the other queries, any Exception is swallowed above and the partial list is
            // returned after the close below; only non-Exception throwables such as Errors reach
            // this branch and are rethrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception unused3) {
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception unused) {
            }
        }
        return arrayList;
    }

    @Override
    public void onPostExecute(List<CategoryItem> list) {
        super.onPostExecute(list);
        // The callback runs only with a non-null list and a live, non-finishing activity; a
        // cancelled task does not reach this method, since AsyncTask calls onCancelled instead.
        if (list != null && this.activityRef.get() != null && !this.activityRef.get().isFinishing() && this.callback != null) {
            this.callback.onListReady(list);
        }
    }
}
