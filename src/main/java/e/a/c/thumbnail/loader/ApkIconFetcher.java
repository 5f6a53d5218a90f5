/*
 * Glide data fetcher that reads the icon of an APK file without installing it. loadData parses the
 * archive with the package manager and aims the application info at the file. It converts the icon
 * to a bitmap and delivers it, or null if the archive can't be parsed. cancel and cleanup are
 * empty because nothing is held.
 */
package e.a.c.thumbnail.loader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import app.device.FileUtils;

/**
 * Per caricare le icone da pacchetti .apk
 */
public class ApkIconFetcher implements DataFetcher<Bitmap> {

    public final ApkModel model;

    public ApkIconFetcher(ApkModel model) {
        this.model = model;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        Bitmap icon = null;

        PackageInfo pkgInfo = model.context.getPackageManager().getPackageArchiveInfo(model.file.getPath(), PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Pointing both source paths at the archive makes loadIcon resolve the icon from this
            // file.
            appInfo.sourceDir = model.file.getPath();
            appInfo.publicSourceDir = model.file.getPath();
            icon = FileUtils.drawableToBitmap(appInfo.loadIcon(model.context.getPackageManager()));
        }
        callback.onDataReady(icon);
    }
}
