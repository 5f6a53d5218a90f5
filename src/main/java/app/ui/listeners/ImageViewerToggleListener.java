package app.ui.listeners;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityImageViewer;

/**
 * A tap on the image or the error layout: hides the toolbar when it shows, otherwise shows it
 * (it hides itself again after 3 s).
 */
public class ImageViewerToggleListener implements View.OnClickListener {
    public final ActivityImageViewer activity;

    public ImageViewerToggleListener(ActivityImageViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.toolbar.getVisibility() == View.VISIBLE) activity.toolbar.setVisibility(View.GONE);
        else activity.showControls();
    }
}
