/*
 * Glide model pairing an APK file with the context whose package manager reads it.
 */
package e.a.c.thumbnail.loader;

import android.content.Context;

import java.io.File;

public class ApkModel {
    public final Context context;
    public final File file;

    public ApkModel(Context context, File file) {
        this.context = context;
        this.file = file;
    }
}
