package app.ui.listeners;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;

/**
 * Posted by scheduleHideControls: hides the toolbar and clears the "hide pending" flag.
 */
public class ImageViewerHideControlsRunnable implements Runnable {
    public final ActivityImageViewer activity;

    public ImageViewerHideControlsRunnable(ActivityImageViewer activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toolbar.setVisibility(View.GONE);
        activity.controlsHidden = false;
    }
}
