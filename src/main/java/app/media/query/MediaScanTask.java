/*
 * Scans a list of files and folders on a background thread: folders are expanded recursively into
 * a de-duplicated file list, any .m3u files are inserted as MediaStore playlists, and every path
 * is handed to MediaScannerConnection. startScan stores the input and listener on the instance
 * before starting the thread that runs run(), so one instance serves one scan at a time. An empty
 * result skips the scan and notifies the listener directly.
 */
package app.media.query;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/*
 * ==========================================================================================
 * =                            FUNZIONI DI AMMINISTRAZIONE FILE                            =
 * ==========================================================================================
 */
public class MediaScanTask implements Runnable {

	@FunctionalInterface
	public interface ActionListener {
		void onScanFinished();
	}

	public final Context context;
	public ActionListener callback;
	public String[] paths;
	public int count;

	public List<File> pendingFiles;

	public MediaScanTask(Context ctx) {
		context = ctx;
	}

	/**
	 * The LinkedHashSet keeps first-seen order and drops repeats by path, so listing folder A and
	 * also A/x.mp3 yields x.mp3 once; folders whose listing returns null are skipped.
	 */
	public final Set<File> collectFiles(List<File> allFile) {

		Set<File> set = new LinkedHashSet<>();
		for (File f : allFile) {
			if (f == null)
				continue;
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				if (children != null)
					set.addAll(collectFiles(new ArrayList<>(Arrays.asList(children))));
			} else {
				set.add(f);
			}
		}
		return set;

	}

	public void startScan(List<File> list, ActionListener cb) {
		// A null or empty list returns at once without calling the listener.
		if (list == null || list.isEmpty()) {
			return;
		}
		this.pendingFiles = list;
		this.callback = cb;
		this.count = 0;

		// Avvia il Thread concreto di MediaScanTask
		new Thread(this).start();
	}

	// <-- IMPLEMENTAZIONE RUNNABLE -->
	@Override
	public void run() {
		// Logica principale di scansione
		Set<File> fileSet = collectFiles(this.pendingFiles);

		// Kept in a field because this instance is passed to the completion listener.
		this.paths = new String[fileSet.size()];

		File[] array = fileSet.toArray(new File[0]);

		for (int i = 0; i < array.length; i++) {
			paths[i] = array[i].getAbsolutePath();
		}

		// Gestisce il caso di lista vuota
		if (paths.length == 0) {
			// Only Activity and IntentService contexts get a notice; for an Activity it is posted
			// to the UI thread, for a service the listener runs here with its exceptions
			// swallowed.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new RefreshRunnable(this));
			} else if (context instanceof IntentService) {
				try {
					callback.onScanFinished();
				} catch (Exception ignored) {
				}
			}

			return;
		}

		// 1. Logica di registrazione manuale per i file M3U (playlist)
		for (File f : fileSet) { // Iterate the collected files
			if (AppUtils.getFileExtension(f).equalsIgnoreCase("m3u")) {
				if (context == null || f == null)
					continue;
				ContentValues values = new ContentValues();
				String filePath = f.getAbsolutePath();
				values.put(MediaStore.Audio.Playlists.DATA, filePath);
				values.put(MediaStore.Audio.Playlists.NAME, AppUtils.getFileBaseName(f));
				try {
					context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, new ScanCompletionListener(this));
	}

}
