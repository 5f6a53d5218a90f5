package app.ui.listeners;

import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;

/**
 * Run on the UI thread by the slideshow timer: scrolls the pager to the page.
 */
public class PagerPositionRunnable implements Runnable {
    public final ActivityImageViewer activity;
    public final int position;

    public PagerPositionRunnable(ActivityImageViewer activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.pager.setCurrentItem(position, true);
    }
}
