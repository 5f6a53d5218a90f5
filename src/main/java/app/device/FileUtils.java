package app.device;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import app.util.AppUtils;

import e.a.c.thumbnail.loader.ApkModel;
import e.a.c.thumbnail.loader.AudioModel;

import java.io.File;
import java.util.Locale;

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

    /**
     * The file's type code: 1 text, 2 audio, 3 video, 4 image, 5 pdf, 6 archive, 7 word document,
     * 8 spreadsheet, 9 apk; 0 for any other file.
     */
    public static int getFileType(File file) {
        String ext = AppUtils.getExtension(file.getName()).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "apk": return 9;
            case "pdf": return 5;
            case "zip": case "zipx": case "rar": case "7z": case "jar": case "tar": case "gz": return 6;
            case "doc": case "docx": case "odt": case "rtf": return 7;
            case "xls": case "xlsx": case "xlsm": case "ods": case "csv": return 8;
        }
        String mime = AppUtils.getMimeType(file.getName());
        if (mime.startsWith("text/")) return 1;
        if (mime.startsWith("audio/")) return 2;
        if (mime.startsWith("video/")) return 3;
        if (mime.startsWith("image/")) return 4;
        return 0;
    }
}
