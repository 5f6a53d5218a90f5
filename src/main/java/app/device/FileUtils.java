package app.device;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import app.util.AppUtils;

import e.a.c.thumbnail.loader.ApkModel;
import e.a.c.thumbnail.loader.AudioModel;

import java.io.File;

/**
 * File helpers shared by the lists, the widget and the media screens.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * What Glide loads as the file's thumbnail: the app icon of an .apk, the cover of an audio
     * file, the picture or a frame of an image or video; null when the file has none.
     */
    public static Object thumbnailModel(Context context, File file) {
        String mime = AppUtils.getMimeType(file.getName());
        if (file.getName().toLowerCase().endsWith(".apk")) return new ApkModel(context, file);
        if (mime.startsWith("audio/")) return new AudioModel(file);
        if (mime.startsWith("image/") || mime.startsWith("video/")) return file;
        return null;
    }

    /**
     * A thumbnail of width x height, cached until the file changes.
     */
    public static RequestOptions thumbnailOptions(File file, int width, int height, int priority) {
        return new RequestOptions().override(width, height)
                .signature(new ObjectKey(file.getPath() + file.lastModified()));
    }
}
