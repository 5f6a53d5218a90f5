/*
 * Wraps MediaStore access: it starts scans, counts rows in a media table, deletes rows for given
 * files or folders in one batch, and maps the private type codes 1 to 5 to content URIs. mediaUri
 * is the shared step that turns a code into the table each query and delete targets.
 */
package app.media.query;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {

	private static final int MEDIA_IMAGE = 1;
	private static final int MEDIA_VIDEO = 2;
	private static final int MEDIA_AUDIO = 3;
	private static final int MEDIA_OTHER = 4;
	private static final int MEDIA_PLAYLIST = 5;

	public final Context context;

	public MediaStoreHelper(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Each call makes a new MediaScanTask, so concurrent scans do not share paths or listener.
	 */
	public void startScan(List<File> allFile, MediaScanTask.ActionListener onComplete) {
		MediaScanTask helper = new MediaScanTask(context);
		helper.startScan(allFile, onComplete);
	}

	public int countMedia(int mediaType) {
		// mediaUri runs outside the try, so an unknown type code throws IllegalArgumentException
		// instead of returning 0.
		Uri uri = mediaUri(mediaType);
		String[] projection = new String[]{MediaStore.MediaColumns.DATA}; // CAMPO COMUNE
		int count = 0;

		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {

			if (cursor != null) {
				// Only the row count is used; a null cursor or any query failure leaves the result
				// at 0.
				count = cursor.getCount();
			}
		} catch (Exception e) {

		}
		return count;
	}

	public void deleteFromMediaStore(List<File> allFile) {
		if (allFile == null || allFile.isEmpty()) return;

		ContentResolver cr = context.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();

		for (File file : allFile) {
			// isFile is false for folders and also for paths that no longer exist, so those take
			// the folder branch below.
			if (file.isFile()) {
				String mime = AppUtils.getMimeType(file);
				// The MIME prefix chooses the table, e.g. video/mp4 deletes from the video table;
				// a null or other type uses the general files table.
				int type = MEDIA_OTHER;
				if (mime == null) type = MEDIA_OTHER;
				else if (mime.startsWith("image/")) type = MEDIA_IMAGE;
				else if (mime.startsWith("video/")) type = MEDIA_VIDEO;
				else if (mime.startsWith("audio/")) type = MEDIA_AUDIO;

				Uri contentUri = mediaUri(type);
				ops.add(ContentProviderOperation.newDelete(contentUri)
						.withSelection(MediaStore.MediaColumns.DATA + "=?",
								new String[]{file.getAbsolutePath()})
						.build());
			} else {
				// A folder path deletes its own row and the rows under it in every table. The LIKE
				// pattern escapes the path's wildcards and ends with a separator, so "/sdcard/Music"
				// does not match "/sdcard/Music2/a.mp3".
				String selection = MediaStore.MediaColumns.DATA + "=? OR "
						+ MediaStore.MediaColumns.DATA + " LIKE ? ESCAPE '\\'";
				// For /sdcard/my_dir the second argument becomes /sdcard/my\_dir/%, so the
				// underscore is matched literally.
				String[] args = {file.getAbsolutePath(), file.getAbsolutePath().replace("\\", "\\\\")
						.replace("%", "\\%").replace("_", "\\_") + "/%"};
				// The same delete goes to the image, video, audio and general files tables.
				ops.add(ContentProviderOperation.newDelete(mediaUri(MEDIA_IMAGE))
						.withSelection(selection, args)
						.build());

				ops.add(ContentProviderOperation.newDelete(mediaUri(MEDIA_VIDEO))
						.withSelection(selection, args)
						.build());

				ops.add(ContentProviderOperation.newDelete(mediaUri(MEDIA_AUDIO))
						.withSelection(selection, args)
						.build());

				ops.add(ContentProviderOperation.newDelete(mediaUri(MEDIA_OTHER))
						.withSelection(selection, args)
						.build());
			}
		}

		try {
			// All operations go in one applyBatch call; a failure is printed and not rethrown, so
			// callers are not told.
			cr.applyBatch(MediaStore.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Uri mediaUri(int mediaType) {
		Uri uri;
		switch (mediaType) {
			case MEDIA_IMAGE:
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				break;
			case MEDIA_VIDEO:
				uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
			case MEDIA_AUDIO:
				uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				break;
			case MEDIA_OTHER:
				// The general files table of external storage, not limited to one media kind.
				uri = MediaStore.Files.getContentUri("external");
				break;
			case MEDIA_PLAYLIST:
				uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
				break;
			default:
				throw new IllegalArgumentException("Media Type non gestito");
		}
		return uri;
	}

}
