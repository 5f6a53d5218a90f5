/*
 * Glide loader for ApkModel: handles accepts only an "apk" extension in any letter case. Each load
 * builds a new ApkIconFetcher.
 */
package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import app.util.AppUtils;

/**
 * Per riconoscere il formato .apk
 */
public final class ApkModelLoader implements ModelLoader<ApkModel, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(ApkModel model, int width, int height, Options options) {
        // The key is the model object itself; ApkModel defines no equals, so cache entries match
        // per instance.
        return new LoadData<>(new ObjectKey(model), new ApkIconFetcher(model));
    }

    @Override
    public boolean handles(ApkModel model) {
        String extension = AppUtils.getFileExtension(model.file);
        return extension.equalsIgnoreCase("apk");
    }
}
