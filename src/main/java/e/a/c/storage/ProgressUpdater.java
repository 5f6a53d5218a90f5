/*
 * Runs on the UI thread with a finished count from ProgressTask: hides the task's progress bar
 * when one is set, shows its text view and writes the count.
 */
package e.a.c.storage;

import android.view.View;
import android.widget.ProgressBar;

public class ProgressUpdater implements Runnable {

	public final ProgressTask task;
	public final int progress;

	public ProgressUpdater(ProgressTask task, int progress) {
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		ProgressBar progressBar = task.progressBar;
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
			task.textView.setVisibility(View.VISIBLE);
		}
		task.textView.setText(String.valueOf(progress));
	}
}
