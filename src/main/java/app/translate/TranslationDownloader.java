/*
 * Downloads one or two translation zips from a URL built from a string resource and extracts each
 * into its own folder under the app's files directory. It then hands those folders to the listener
 * activity. The constructor creates TranslateTool/Downloads and works out each destination folder
 * from the zip name minus ".zip". doInBackground calls downloadAndExtract for the English zip
 * first and the localized zip second, and stores the message of the first DownloadException in
 * errorMessage. Byte counts reach the LoadingDialog through publishProgress and onProgressUpdate.
 * onPostExecute uses errorMessage and the two success flags to either fill the activity's file
 * spinner and wire its buttons, or clear and disable them.
 */
package app.translate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.dialog.LoadingDialog;
import app.ui.util.DialogUtils;
import app.device.FileUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorTraduci;

import app.ui.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TranslationDownloader extends AsyncTask<Void, Object, Void> {

	/**
	 * The interface has no methods, but onPostExecute casts the listener to
	 * ActivityTranslatorTraduci and writes into its fields, so the object passed in must be that
	 * activity.
	 */
	public static interface DownloadListener {}
	public final DownloadListener listener;

	/**
	 * A weak reference does not keep the activity alive; doInBackground, onPreExecute and
	 * onProgressUpdate check get() for null or isFinishing before using it.
	 */
	public final WeakReference<Activity> activityRef;
	public File downloadsDir;
	public File englishDir, localizedDir;
	public String errorMessage;
	public LoadingDialog progressDialog;
	/**
	 * Starts false; when true, downloadAndExtract skips the remembered-length comparison and
	 * always fetches the zip again.
	 */
	public boolean forceDownload;
	public String normalZipName, localizedZipName;
	/**
	 * Set only by doInBackground; each is true only when that zip was actually fetched and
	 * extracted in this run, not reused from disk.
	 */
	public boolean englishSuccessfulDownload, localizedSuccessfulDownload;
	public SharedPreferences prefs;

	public TranslationDownloader(Activity activity,
								 DownloadListener listener,
								 String catalogoDownloads,
								 String englishZip,
								 String localizedZip) {
		this.activityRef = new WeakReference<>(activity);
		this.listener = listener;
		// One preferences file per catalog keeps remembered zip lengths
		// separate between catalogs.
		this.prefs = activity.getSharedPreferences("TranslateTool_"+catalogoDownloads , Context.MODE_PRIVATE);

		this.normalZipName = englishZip;
		this.localizedZipName = localizedZip;

		// The layout is filesDir/TranslateTool/Downloads/<catalog>; only the two parents are
		// created here, and the catalog folder itself is created by downloadAndExtract.
		File directory = new File(activity.getFilesDir(), "TranslateTool");
		if (!directory.exists()) {
			if(!directory.mkdir()) throw new RuntimeException(StringUtils.newBuilder("Impossibile creare la cartella ").append(directory.toString()).toString());
		}
		directory = new File(directory, "Downloads");
		if (!directory.exists()) {
			if(!directory.mkdir()) throw new RuntimeException(StringUtils.newBuilder("Impossibile creare la cartella ").append(directory.toString()).toString());
		}
		directory = new File(directory, catalogoDownloads);
		this.downloadsDir = directory;

		// For example, englishZip "strings_en.zip" gives the folder "strings_en" inside the
		// catalog folder; replace removes every ".zip" in the name, not just a trailing one.
		englishDir = new File(directory, normalZipName.replace(".zip", ""));
		// With no localized zip this stays null, and downloadAndExtract returns false for it
		// before touching the folder.
		if(localizedZipName != null) localizedDir = new File(directory, localizedZipName.replace(".zip", ""));
		else localizedDir = null;
	}

	public static class DownloadException extends Exception {

		public DownloadException(String message) {
			super(message);
		}

	}

	/**
	 * Returns true when a zip was fetched and extracted, false when zipName is null or the cached
	 * copy is reused. Any failure is rethrown as DownloadException carrying the cause's class and
	 * message.
	 */
	public final boolean downloadAndExtract(String zipName, File finalDownloadsDir)
			throws DownloadException {
		// A null name means there is nothing to fetch, so it counts as "not downloaded" rather
		// than as an error.
		if (zipName == null)
			return false;
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		ZipInputStream zis = null;
		BufferedOutputStream bos = null;
		try {
			// The resource string is used as a plain prefix: the zip name is appended directly,
			// with no separator added.
			URL url = new URL(activityRef.get()
					.getString(R.string.tr_translate_folder) + zipName);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// This exception is caught by the catch below and wrapped again, so the final message
			// is its toString, which includes the class name.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new DownloadException("Server returned HTTP "
						+ connection.getResponseCode() + " "
						+ connection.getResponseMessage());
			}

			// This is -1 when the server sends no length; the cache check and the length save are
			// then skipped, and no progress is published.
			int fileLength = connection.getContentLength();

			if (!downloadsDir.exists()) {
				if (!downloadsDir.mkdir())
					throw new DownloadException("Can not create folder " + downloadsDir);
			}

			// skip the download when a file of the same length was already fetched
			boolean alreadyDownloaded = false;
			if (!forceDownload) {
				if (fileLength != -1) {
					// Example: the server reports 48213 bytes and prefs hold
					// "strings_en.zip_length" = 48213; if the catalog folder has any entry, the
					// download is skipped and the method returns false.
					int alreadyLength = prefs.getInt(
							zipName + "_length", 0);
					if (alreadyLength == fileLength) {
						// Any file or folder in the catalog directory counts, including those of
						// the other zip.
						File[] f = downloadsDir.listFiles();
						if (f.length > 0) {
							alreadyDownloaded = true;
						}
					}
				}
			}
			if (alreadyDownloaded) {
				// Returns before reading the body; the finally block still disconnects the
				// connection.
				return false;
			}

			input = connection.getInputStream();
			File file = new File(downloadsDir, zipName);
			output = new FileOutputStream(file);
			byte data[] = new byte[512];
			int total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Cancellation is checked once per 512-byte chunk; the partial zip written so far
				// stays on disk.
				if (isCancelled()) {
					input.close();
					throw new DownloadException("Download aborted");
				}
				total += count;
				if (fileLength > 0) {
					// onProgressUpdate casts these in order to String, Integer and Integer, so the
					// argument types and order must stay as they are.
					publishProgress(file.getName(), fileLength, total);
				}
				output.write(data, 0, count);
			}

			// The zip file itself is kept in the catalog folder, beside the folder it is extracted
			// into.
			String zipFile = file.toString();
			String unzipLocation = finalDownloadsDir.toString();

			File destFolder = new File(unzipLocation);
			if (!destFolder.exists()) {
				destFolder.mkdir();
			}

			zis = new ZipInputStream(new FileInputStream(
					zipFile));
			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {
				String fileName = ze.getName();
				String filePath = unzipLocation + File.separator + fileName;

				// reject entries that would be extracted outside the destination folder
				if (!new File(filePath).getCanonicalPath()
						.startsWith(destFolder.getCanonicalPath() + File.separator)) {
					throw new DownloadException("Invalid zip entry " + fileName);
				}

				if (ze.isDirectory()) {
					File fmd = new File(filePath);
					fmd.mkdir();
				} else {
					FileOutputStream fos = new FileOutputStream(filePath);
					bos = new BufferedOutputStream(fos);

					byte[] bytesIn = new byte[4096];
					int read;
					while ((read = zis.read(bytesIn)) != -1) {
						bos.write(bytesIn, 0, read);
					}
					// Closing after each file entry flushes it before the next entry opens; bos
					// still refers to the last stream for the finally block.
					bos.close();
				}
				zis.closeEntry();
				ze = zis.getNextEntry();
			}
			zis.close();
			// The length is saved only after a full extraction, so a failed or cancelled run keeps
			// the previous value.
			if (fileLength != -1) {
				prefs.edit()
						.putInt(zipName + "_length", fileLength)
						.apply();
			}
		} catch (Exception e) {
			// Every exception, including the DownloadExceptions thrown above, is wrapped again
			// using e.toString().
			throw new DownloadException(e.toString());
		} finally {
			try {
				if (bos != null)
					bos.close();
				if (zis != null)
					zis.close();
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}

		return true;
	}

	@Override
	public Void doInBackground(Void... arg0) {
		if (activityRef.get() == null || activityRef.get().isFinishing()) {
			// Any non-null errorMessage sends onPostExecute down the failure path.
			errorMessage = "Error";
			return null;
		}
		try {
			englishSuccessfulDownload = downloadAndExtract(normalZipName, englishDir);
			// Runs only if the English step did not throw; an exception there leaves the localized
			// zip unattempted and both flags false.
			localizedSuccessfulDownload = downloadAndExtract(localizedZipName, localizedDir);
		} catch (DownloadException e) {
			errorMessage = e.getMessage();
		}
		return null;
	}

	@Override
	public void onPreExecute() {
		if (activityRef.get() == null || activityRef.get().isFinishing()) {
			return;
		}
		// The dialog stays null when the activity is gone, which the null check in onPostExecute
		// allows for.
		progressDialog = new LoadingDialog(activityRef.get());
		progressDialog.setTitle(R.string.tr_translator_tool);
		progressDialog.setMessage(activityRef.get().getString(
				R.string.tr_download_traduzioni));
		// The bar stays indeterminate until the first progress update supplies a maximum.
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		String filename = (String) values[0];

		if (activityRef.get() == null || activityRef.get().isFinishing()) return;
		else
			progressDialog.setMessage(activityRef.get().getString(
					R.string.tr_download_traduzioni)
					+ "\n" + filename);
		// Switches to a determinate bar with max equal to the content length and progress equal to
		// bytes read, for example 24576 of 48213.
		progressDialog.setIndeterminate(false);
		progressDialog.setMax((Integer) values[1]);
		progressDialog.setProgress((Integer) values[2]);
	}

	@Override
	public void onPostExecute(Void result) {
		try {
			// The dismiss is guarded because the dialog may already be detached from its window;
			// IllegalArgumentException is ignored.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}

		if (listener != null) {
			ActivityTranslatorTraduci activity = (ActivityTranslatorTraduci) listener;
			if (errorMessage == null) {
				activity.cartellaDestInglese = englishDir;
				activity.cartellaDestLocalizzata = localizedDir;
				// Only a fresh fetch of either zip clears the waiting flag and records the start
				// time in the activity's prefs; reusing cached zips changes neither.
				if (englishSuccessfulDownload || localizedSuccessfulDownload) {
					AppUtils.makeColoredToast(activity, activity.getString(R.string.tr_aggiornamento_file_compleatato), Toast.LENGTH_LONG).show();
					activity.attesaAggiornamento = false;
					SharedPreferences.Editor editor = activity.prefs.edit();
					editor.putLong("data_inizio_traduzione", System.currentTimeMillis());
					editor.putBoolean("attesa_aggiornamento", activity.attesaAggiornamento);
					editor.apply();
				}
				// The waiting alert appears whenever the activity's flag is still set, including
				// when nothing new was downloaded.
				if (activity.attesaAggiornamento) {
					DialogUtils.showAlert(activity, activity.getString(R.string.tr_in_attesa_titolo),
							activity.getString(R.string.tr_in_attesa_msg) + "\n"
									+ activity.getString(R.string.tr_attendi_qualche_giorno));
				}
				// When editing an existing translation zip, the selectable files come from the
				// localized folder; otherwise they come from the English folder.
				if (activity.zipTraduzioneDaModificare != null) {
					activity.listaFileSelezionabili = FileUtils.listFiles(localizedDir);
				} else {
					activity.listaFileSelezionabili = FileUtils.listFiles(englishDir);
				}
				AppUtils.popola(activity.fileSpinner, activity.listaFileSelezionabili);
				activity.fileSpinner.setOnItemSelectedListener(activity.fileSelectedListener);
				activity.avantiButton.setOnClickListener(activity.avantiClickListener);
				activity.indietroButton.setOnClickListener(activity.indietroClickListener);
			} else {
				activity.showMessage(R.string.tr_attenzione, R.string.tr_errore_download_zip);
				Log.d("Errore download zip", errorMessage);
				ArrayList list = new ArrayList<>();
				activity.listaFileSelezionabili = list;
				AppUtils.popola(activity.fileSpinner, list);
				activity.fileSpinner.setOnItemSelectedListener(null);
				activity.avantiButton.setOnClickListener(null);
				activity.indietroButton.setOnClickListener(null);
				activity.avantiButton.setEnabled(false);
				activity.indietroButton.setEnabled(false);
			}
		}
	}


}
