package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import app.filemanager.permissions.FileChooserDialog;
import app.theme.BackupRestorer;
import app.theme.BackupWriter;
import app.translate.TranslationEntry;
import app.translate.TranslationFile;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

import e.a.c.thumbnail.loader.ApkModel;
import e.a.c.thumbnail.loader.AudioModel;

import app.transfer.CloudSource;
import app.transfer.FileEntry;
import app.transfer.FtpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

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
     * The kind of file, read from its name: 1 text, 2 audio, 3 video, 4 image, 5 pdf, 6 zip (or
     * another archive the app opens), 7 word, 8 excel, 9 apk; 0 for any other file.
     */
    public static int getFileType(File file) {
        return getFileType(file.getName());
    }

    public static int getFileType(String name) {
        String ext = AppUtils.getExtension(name).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "apk":
                return 9;
            case "pdf":
                return 5;
            case "zip":
            case "zipx":
            case "jar":
            case "rar":
                return 6;
            case "doc":
            case "docx":
                return 7;
            case "xls":
            case "xlsx":
            case "xlsm":
                return 8;
            case "java":
            case "xml":
                return 1;
        }
        String mime = AppUtils.getMimeType(name);
        if (mime.startsWith("text/")) return 1;
        if (mime.startsWith("audio/")) return 2;
        if (mime.startsWith("video/")) return 3;
        if (mime.startsWith("image/")) return 4;
        return 0;
    }

    /**
     * An audio, video or image file: one getMediaInfo has rows for.
     */
    public static boolean isMediaFile(File file) {
        int type = getFileType(file);
        return type == 2 || type == 3 || type == 4;
    }

    /**
     * The file a VIEW intent's URI names: a file URI's path; for the app's own FileProvider, the
     * path under the root it names (provider_paths.xml); for other providers, their "_data" column
     * (the media library's). Null when the URI names no file the app can read.
     */
    public static File fileFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        List<String> segments = uri.getPathSegments();
        if ((context.getPackageName() + ".fileprovider").equals(uri.getAuthority()) && segments.size() > 1) {
            String root = segments.get(0);
            File dir = root.equals("root") ? new File("/") : root.equals("files") ? context.getFilesDir()
                    : root.equals("cache") ? context.getCacheDir()
                    : root.equals("external") ? Environment.getExternalStorageDirectory() : null;
            return dir == null ? null : new File(dir, TextUtils.join("/", segments.subList(1, segments.size())));
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (path != null && new File(path).canRead()) return new File(path);
            }
        } catch (Exception e) {
            // The provider cannot be asked: no file.
        }
        return null;
    }

    /**
     * The media info dialog's rows: an image's size, date and camera (EXIF); an audio or video
     * file's title, artist, album and duration. Rows without a value are left out.
     */
    public static Map<String, String> getMediaInfo(Context context, File file) {
        Map<String, String> info = new LinkedHashMap<>();
        if (getFileType(file) == 4) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (options.outWidth > 0) putInfo(context, info, R.string.info_risoluzione, options.outWidth + " x " + options.outHeight);
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                putInfo(context, info, R.string.info_data, exif.getAttribute(ExifInterface.TAG_DATETIME));
                String make = exif.getAttribute(ExifInterface.TAG_MAKE), model = exif.getAttribute(ExifInterface.TAG_MODEL);
                putInfo(context, info, R.string.info_fotocamera, make == null ? model : model == null ? make : make + " " + model);
            } catch (IOException e) {
                // No EXIF: the size alone.
            }
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                putInfo(context, info, R.string.info_titolo, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                putInfo(context, info, R.string.info_artista, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                putInfo(context, info, R.string.info_album, retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (ms != null) putInfo(context, info, R.string.info_durata, DateUtils.formatElapsedTime(Long.parseLong(ms) / 1000));
                retriever.release();
            } catch (Exception e) {
                // Not a media file the retriever reads: no rows.
            }
        }
        return info;
    }

    private static void putInfo(Context context, Map<String, String> info, int labelRes, String value) {
        if (value != null) info.put(context.getString(labelRes), value);
    }

    /**
     * The list icon of a file, by its type (see getFileType).
     */
    public static int getIconResource(File file) {
        return getIconResource(file.getName());
    }

    public static int getIconResource(String name) {
        switch (getFileType(name)) {
            case 1:
                return R.drawable.ico_file_testo;
            case 2:
                return R.drawable.ico_file_audio;
            case 3:
                return R.drawable.ico_file_video;
            case 4:
                return R.drawable.ico_file_immagine;
            case 5:
                return R.drawable.ico_file_pdf;
            case 6:
                return R.drawable.ico_file_zip;
            case 7:
                return R.drawable.ico_file_word;
            case 8:
                return R.drawable.ico_file_excel;
            case 9:
                return R.drawable.ico_file_apk;
            default:
                return R.drawable.ico_file;
        }
    }

    /**
     * Loads the file's thumbnail into the view at width x height. The image the view shows now
     * stays while the load runs and when the file has no thumbnail or it cannot be made; a new
     * load on a recycled view replaces the one still running there.
     */
    public static void loadThumbnail(File file, ImageView imageView, int width, int height) {
        Drawable current = imageView.getDrawable();
        RequestOptions options = thumbnailOptions(file, width, height, 0)
                .placeholder(current).error(current).fallback(current);
        Glide.with(imageView).load(thumbnailModel(imageView.getContext(), file))
                .apply(options).into(imageView);
    }

    /**
     * The drawable as a bitmap: a BitmapDrawable's own bitmap, any other drawable drawn at its
     * intrinsic size (1 x 1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The largest power of two to divide the image's sides by (options hold the size read with
     * inJustDecodeBounds) that still keeps both sides at least width x height.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
            sampleSize *= 2;
        return sampleSize;
    }

    /**
     * True if the app may write on the storage whose root is given: the root is writable, or the
     * user granted a folder tree (StorageAccessActivity.requestStorageAccess).
     */
    public static boolean hasStorageAccess(Context context, File root) {
        if (root == null || root.canWrite())
            return true;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions())
            if (permission.isWritePermission())
                return true;
        return false;
    }

    /**
     * A stream that writes the file from its start; null when the app cannot open it for writing
     * (the editor then writes it through the root shell, in root mode).
     */
    public static OutputStream getOutputStream(Context context, File file) {
        try {
            return new FileOutputStream(file);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * The file behind a URI another app shared: the file fileFromUri finds, or else a copy of its
     * content in the cache under its shown name; null if it cannot be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        File file = fileFromUri(context, uri);
        if (file != null || uri == null)
            return file;
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int shown = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (shown >= 0 && cursor.getString(shown) != null)
                    name = cursor.getString(shown);
            }
        } catch (RuntimeException ignored) {
        }
        if (name == null)
            return null;
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[64 * 1024];
            for (int read; (read = in.read(buffer)) != -1; )
                out.write(buffer, 0, read);
            return copy;
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return null;
        }
    }

    /**
     * The end of the store's public key that ConfirmDialogHelper.verifyPurchase joins to its fixed
     * prefix. The key is the publisher's: it is not in this tree, so no key material is supplied and
     * no purchase signature can verify.
     */
    public static String getPublicKeyTail() {
        return "";
    }

    /**
     * The settings backup (settings row, or permission request 56 granted): asks where to write
     * the backup, then BackupWriter writes it.
     */
    public static void backupSettings(Context context) {
        FileChooserDialog chooser = new FileChooserDialog(context, 1);
        chooser.setTitle(R.string.effettua_backup_impostazioni);
        chooser.currentDir = Environment.getExternalStorageDirectory();
        chooser.defaultName = "backup_impostazioni.zip";
        chooser.listener = new BackupWriter(context);
        chooser.create().show();
    }

    /**
     * The settings restore (settings row, or permission request 57 granted): asks for the backup
     * file, then BackupRestorer offers to restore it.
     */
    public static void restoreSettings(Context context) {
        FileChooserDialog chooser = new FileChooserDialog(context, 2);
        chooser.setTitle(R.string.ripristina_backup_impostazioni);
        chooser.currentDir = Environment.getExternalStorageDirectory();
        chooser.listener = new BackupRestorer(context);
        chooser.create().show();
    }

    /**
     * The round icons of the home screen's rows and of the favourites are FloatingActionButtons
     * drawn flat: no shadow and no lift when pressed, so they read as icons beside the row's text.
     */
    public static void styleFabs(FloatingActionButton... fabs) {
        for (FloatingActionButton fab : fabs) {
            fab.setCompatElevation(0f);
            fab.setCompatPressedTranslationZ(0f);
        }
    }

    /**
     * The theme of the app's screens as the settings choose it ("tema": "dark", else light), for
     * the screens started with the extra "res_id_theme".
     */
    public static int getThemeResId(Context context) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("tema", "light");
        return "dark".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme;
    }

    // ---- The translation tool: the unpacked strings files are <name>.xml.txt, Android string resources

    /** The names of the folder's strings files without ".xml.txt", by name; none for a missing folder. */
    public static List<String> listFiles(File folder) {
        List<String> names = new ArrayList<>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null)
            return names;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".xml.txt"))
                names.add(file.getName().substring(0, file.getName().length() - ".xml.txt".length()));
        }
        Collections.sort(names);
        return names;
    }

    /**
     * A strings file as entries: one per string, one per item of a string-array (keyed by the
     * array's name, indexed by position). A comment line names the group of the entries below it,
     * a comment after an entry on its line is that entry's comment. Without englishDir the texts
     * are the values to translate; with it they are the translations, and the English file of the
     * same name gives the values, groups and comments. Null when the file cannot be read.
     */
    public static TranslationFile readTranslationFile(File file, File englishDir) {
        try {
            TranslationFile translation = parseStrings(file, englishDir == null);
            File englishFile = englishDir == null ? null : new File(englishDir, file.getName());
            if (englishFile != null && englishFile.isFile()) {
                TranslationFile english = parseStrings(englishFile, true);
                for (TranslationEntry entry : translation.strings.values()) {
                    TranslationEntry englishEntry = english.strings.get(entry.key);
                    if (englishEntry != null) {
                        entry.value = englishEntry.value;
                        entry.comment = englishEntry.comment;
                        entry.group = englishEntry.group;
                    }
                }
                for (Map.Entry<String, List<TranslationEntry>> array : english.arrays.entrySet()) {
                    List<String> values = new ArrayList<>();
                    for (TranslationEntry item : array.getValue())
                        values.add(item.value);
                    translation.setArrayValues(array.getKey(), values);
                }
            }
            return translation;
        } catch (IOException e) {
            return null;
        }
    }

    private static TranslationFile parseStrings(File file, boolean values) throws IOException {
        TranslationFile translation = new TranslationFile(file.getName());
        Pattern string = Pattern.compile("<string name=\"(.+?)\".*?>(.*?)</string>(.*+)");
        Pattern array = Pattern.compile("<string-array name=\"(.+?)\".*?>");
        Pattern item = Pattern.compile("<item>(.*?)</item>(.*+)");
        Pattern comment = Pattern.compile("<!--(.*?)-->");
        String group = null, arrayName = null;
        List<TranslationEntry> items = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                Matcher matcher;
                if ((matcher = string.matcher(line)).matches()) {
                    TranslationEntry entry = newEntry(matcher.group(1), matcher.group(2), matcher.group(3), group, values);
                    translation.keys.add(entry.key);
                    translation.strings.put(entry.key, entry);
                } else if ((matcher = array.matcher(line)).find()) {
                    arrayName = matcher.group(1);
                    items = new ArrayList<>();
                } else if (items != null && (matcher = item.matcher(line)).matches()) {
                    TranslationEntry entry = newEntry(arrayName, matcher.group(1), matcher.group(2), group, values);
                    entry.index = items.size();
                    items.add(entry);
                } else if (items != null && line.startsWith("</string-array>")) {
                    translation.addArray(items);
                    items = null;
                } else if ((matcher = comment.matcher(line)).matches()) {
                    group = matcher.group(1).trim();
                }
            }
        }
        return translation;
    }

    private static TranslationEntry newEntry(String key, String text, String rest, String group, boolean value) {
        TranslationEntry entry = new TranslationEntry();
        entry.key = key;
        entry.group = group;
        if (value)
            entry.value = text;
        else
            entry.translation = text;
        Matcher comment = Pattern.compile("<!--(.*?)-->").matcher(rest);
        if (comment.find())
            entry.comment = comment.group(1).trim();
        return entry;
    }

    // ---- FTP paths: relative to the server's start folder, "" is that folder, "/a/b" inside it

    /**
     * The folder's entries on the session's server (without "." and ".."), in the server's order;
     * empty when the folder cannot be listed.
     */
    public static List<FileEntry> listFiles(FtpSession session, String path) {
        List<FileEntry> entries = new ArrayList<>();
        String base = session.server.path == null ? "" : session.server.path;
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        String folder = path == null ? "" : path;
        String remote = base + folder;
        String serverPrefix = "ftp://" + session.server.host
                + (session.server.port != 21 ? ":" + session.server.port : "") + base;
        try {
            FTPFile[] files = session.client.listFiles(remote.isEmpty() ? "/" : remote);
            for (FTPFile file : files) {
                if (file == null || file.getName().equals(".") || file.getName().equals(".."))
                    continue;
                FileEntry.Info info = new FileEntry.Info();
                info.name = file.getName();
                info.size = file.getSize();
                info.type = file.getType();
                info.permissions = permissions(file);
                long modified = file.getTimestamp() != null ? file.getTimestamp().getTimeInMillis() : 0;
                entries.add(new FileEntry(info, folder, serverPrefix, modified));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entries;
    }

    private static String permissions(FTPFile file) {
        StringBuilder text = new StringBuilder(file.isDirectory() ? "d" : file.isSymbolicLink() ? "l" : "-");
        int[] access = {FTPFile.USER_ACCESS, FTPFile.GROUP_ACCESS, FTPFile.WORLD_ACCESS};
        for (int who : access) {
            text.append(file.hasPermission(who, FTPFile.READ_PERMISSION) ? 'r' : '-');
            text.append(file.hasPermission(who, FTPFile.WRITE_PERMISSION) ? 'w' : '-');
            text.append(file.hasPermission(who, FTPFile.EXECUTE_PERMISSION) ? 'x' : '-');
        }
        return text.toString();
    }

    /** Whether the path exists on the server (asked with MLST). */
    public static boolean exists(FTPClient client, String path) throws IOException {
        return client.mlistFile(path) != null;
    }

    /**
     * The server's own path of an explorer path: the start folder joined in front, so "/docs"
     * with start folder "/pub" gives "/pub/docs", and "" gives the start folder.
     */
    public static String remotePath(CloudSource server, String path) {
        return remotePath(server.path, path);
    }

    public static String remotePath(String base, String path) {
        base = base == null ? "" : base;
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        String remote = base + (path == null ? "" : path);
        return remote.isEmpty() ? "/" : remote;
    }

    /** Whether the explorer path exists on the session's server; false when it cannot be asked. */
    public static boolean remoteFileExists(FtpSession session, String path) {
        try {
            return exists(session.client, remotePath(session.server, path));
        } catch (IOException e) {
            return false;
        }
    }

    /** The entries' explorer paths. */
    public static ArrayList<String> toRemotePaths(List<FileEntry> files) {
        ArrayList<String> paths = new ArrayList<>(files.size());
        for (FileEntry file : files)
            paths.add(file.getPath());
        return paths;
    }

    /** "/a/b" gives "/a", "/a" gives "" (the start folder) and "" gives null, above the top. */
    public static String getParentPath(String path) {
        if (path == null || path.isEmpty())
            return null;
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "" : path.substring(0, slash);
    }

    /** The last name of a path: "/a/b" gives "b", "" gives "". */
    public static String getName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
