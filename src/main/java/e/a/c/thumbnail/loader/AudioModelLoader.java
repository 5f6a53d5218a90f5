/*
 * Glide loader for AudioModel: accepts a file when AppUtils gives a MIME type starting with
 * "audio/", such as "audio/mpeg". Each load gets a new AudioCoverFetcher, keyed on the model
 * instance.
 */
package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import app.util.AppUtils;

public final class AudioModelLoader implements ModelLoader<AudioModel, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(AudioModel model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new AudioCoverFetcher(model));
    }

    @Override
    public boolean handles(AudioModel model) {
        String mimeType = AppUtils.getMimeType(model.file);
        return mimeType.startsWith("audio/");
    }
}
