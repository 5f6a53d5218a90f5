package app.theme.listeners;

import android.widget.SeekBar;

import it.Bratatix.egalfilemanager.view.PlayerTimeView;

/**
 * The player's time bar: while the user drags it the time text follows the thumb and the progress
 * animation stays off; on release the session seeks to the chosen position.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerTimeView timeView;

    public SeekBarListener(PlayerTimeView timeView) {
        this.timeView = timeView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            timeView.currentTimeView.setText(timeView.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        timeView.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (timeView.mediaController != null) {
            timeView.mediaController.getTransportControls().seekTo(seekBar.getProgress());
        }
        timeView.seeking = false;
    }
}
