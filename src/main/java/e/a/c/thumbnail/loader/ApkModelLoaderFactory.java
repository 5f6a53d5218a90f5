/*
 * Factory Glide calls to get the APK loader; each build returns a new stateless ApkModelLoader,
 * and teardown has nothing to release.
 */
package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ApkModelLoaderFactory implements ModelLoaderFactory<ApkModel, Bitmap> {

    @Override
    public ModelLoader<ApkModel, Bitmap> build(MultiModelLoaderFactory multiFactory) {
        return new ApkModelLoader();
    }

    @Override
    public void teardown() {
    }
}
