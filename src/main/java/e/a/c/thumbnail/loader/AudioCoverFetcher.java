/*
 * Glide fetcher that pulls embedded cover art from an audio file. loadData reads the picture bytes
 * with the retriever and decodes them at a reduced sample size. The result is center-cropped to
 * 500 by 500. When there is no art or any step fails, it delivers null. cleanup releases the
 * retriever; cancel does nothing.
 */
package e.a.c.thumbnail.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import app.device.FileUtils;

/**
 * Per caricare le miniature di un file audio
 */
public class AudioCoverFetcher implements DataFetcher<Bitmap> {

    /**
     * Each fetcher gets its own retriever, which is released in cleanup(), so a fetcher serves one load.
     */
    public MediaMetadataRetriever retriever;
    public AudioModel model;

    public AudioCoverFetcher(AudioModel model) {
        this.model = model;
        this.retriever = new MediaMetadataRetriever();
    }

    @Override
    public void cleanup() {
        try {
            retriever.release();
        } catch(final Exception ignored) {
        }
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
        Bitmap thumbnail = null;
        try {
            retriever.setDataSource(model.file.getAbsolutePath());
            byte[] data = retriever.getEmbeddedPicture();
            if(data != null) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // First decode reads only width and height into opt, with no pixels, so the sample
                // size can be chosen before the real decode.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                int dimensioneRisultante = 500;
                // The sample size from FileUtils for a 500 by 500 target is applied on the second
                // decode, which allocates the pixels.
                opt.inSampleSize = FileUtils.calculateInSampleSize(opt, dimensioneRisultante, dimensioneRisultante);
                opt.inJustDecodeBounds = false;
                thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                // Scales and crops from the center to exactly 500 by 500, whatever the cover's
                // aspect ratio.
                thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, dimensioneRisultante, dimensioneRisultante);
            }
        } catch(Exception ignored) {
        }
        // Null is delivered both when the file has no embedded picture and when reading or
        // decoding throws.
        callback.onDataReady(thumbnail);
    }
}
