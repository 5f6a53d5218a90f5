/*
 * Counts the files of one kind on a worker thread and shows the number in a text view. start()
 * launches a thread on this Runnable and swaps the progress bar in for the text. run() counts
 * according to mode, then posts a ProgressUpdater to the UI thread through the weakly held
 * activity. That updater swaps the bar back out and writes the count.
 */
package e.a.c.storage;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.media.query.CategoryItem;
import app.media.query.MediaListTask;
import app.media.query.MediaStoreHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Task che aggiorna le barre di progresso in base al conteggio del tipo di file selezionato
 */
public class ProgressTask implements Runnable {

	public final WeakReference<Activity> activityRef;
	public final int mode;
	public final TextView textView;
	/**
	 * Not final and not set by the constructor: the caller assigns it before start(). If it stays
	 * null, only the text is ever changed.
	 */
	public ProgressBar progressBar;
	public final MediaStoreHelper statsCounter;
	public final MediaListTask itemQuery;
	public final AtomicBoolean running;

	public ProgressTask(Activity activity, int mode, TextView textView) {
		this.activityRef = new WeakReference<>(activity);
		this.mode = mode;
		this.textView = textView;
		this.statsCounter = new MediaStoreHelper(activity);
		this.running = new AtomicBoolean(false);
		this.itemQuery = new MediaListTask(activity, mode, null);
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.start();

		if(progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}

	}

	@Override
	public void run() {
		// Any mode outside 1 to 4 keeps this -1, which the updater then shows as the text.
		int result = -1;
		switch(mode) {
			case 1:
			case 2:
				result = statsCounter.countMedia(mode);
				break;
			case 3:
				// Mode 3 is the sum of the helper's counts for kinds 3 and 5.
				result = statsCounter.countMedia(3) + statsCounter.countMedia(5);
				break;
			case 4:
				// Mode 4 adds up the file counts of every document category; an empty list gives
				// 0.
				List<CategoryItem> categoryItems = this.itemQuery.queryDocuments();
				result = 0;
				for(CategoryItem categoryItem : categoryItems) {
					result += categoryItem.getFileCount();
				}
				break;
		}

		// Aggiornamento progress bar
		try {
			// If the activity has been collected, get() returns null and the resulting exception
			// is swallowed, so no update is posted.
			activityRef.get().runOnUiThread(new ProgressUpdater(this, result));
		} catch(Exception ignored) {
		}
	}
}
