/*
 * Updates the size label on every progress change, whether the user moved the bar or code set it,
 * with the same offset of 5 that the confirm listener saves.
 */
package app.ui.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

/**
 * The text size dialog's seek bar: shows the size it stands for, progress 0 to 20 being 5 to 25 sp.
 */
public class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ActivityEditorTesti activity;
    public final TextView textView;

    public TextSizeSeekBarListener(ActivityEditorTesti activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 shows "5" followed by the sp label string; progress 20 shows "25".
        textView.setText((progress + 5) + " " + activity.getString(R.string.text_size_sp));
    }

    /**
     * Touch start and stop need no action, since the label already follows each progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
