package e.a.c.thumbnail.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: the thumbnail of an .apk (its icon) and of an audio file (its cover)
 * come from the model loaders of this package. Glide finds it through its meta-data entry in the
 * manifest (value "GlideModule"), so no annotation processor is needed.
 */
@GlideModule
public final class ThumbnailGlideModule extends AppGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(ApkModel.class, Bitmap.class, new ApkModelLoaderFactory());
        registry.prepend(AudioModel.class, Bitmap.class, new AudioModelLoaderFactory());
    }
}
