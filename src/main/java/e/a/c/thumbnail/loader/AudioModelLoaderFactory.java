/*
 * Factory Glide calls to get the audio loader; each build returns a new stateless
 * AudioModelLoader, and teardown has nothing to release.
 */
package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class AudioModelLoaderFactory implements ModelLoaderFactory<AudioModel, Bitmap> {

    @Override
    public ModelLoader<AudioModel, Bitmap> build(MultiModelLoaderFactory multiFactory) {
        return new AudioModelLoader();
    }

    @Override
    public void teardown() {
    }
}
