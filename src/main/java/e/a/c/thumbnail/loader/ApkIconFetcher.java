package e.a.c.thumbnail.loader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import app.device.FileUtils;

/**
 * Per caricare le icone da pacchetti .apk
 */
public class ApkIconFetcher implements d.b.a.m.t.d_2<Bitmap> {

    /**
     * Loads the icon of an .apk file that is not installed.
     */
    public final ApkModel model;

    public ApkIconFetcher(ApkModel model) {
        this.model = model;
    }

    /**
     * Nothing is held between calls, so cleanup and cancel do nothing.
     */
    @Override
    public void b() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Bitmap> a() {
        return Bitmap.class;
    }

    @Override
    public d.b.a.m.a e() {
        return d.b.a.m.a.LOCAL;
    }

    @Override
    public void f(d.b.a.g_2 priority, a<? super Bitmap> callback) {
        Bitmap drawable = null;

        PackageInfo pkgInfo = model.context.getPackageManager().getPackageArchiveInfo(model.file.getPath(), PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo gives null for files it cannot parse. The callback then receives
        // null.
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // loadIcon reads resources through these paths. Pointing them at the archive lets the
            // icon come from the file itself.
            appInfo.sourceDir = model.file.getPath();
            appInfo.publicSourceDir = model.file.getPath();
            drawable = FileUtils.drawableToBitmap(appInfo.loadIcon(model.context.getPackageManager()));
        }
        callback.d(drawable);
    }
}
