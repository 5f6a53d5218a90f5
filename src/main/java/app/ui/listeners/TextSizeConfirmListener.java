/*
 * Reads the seek bar only when OK is pressed, so moving it alone neither saves nor changes the
 * editor's size.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.SeekBar;

import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

/**
 * OK of the text size dialog: keeps the chosen size (sp) in "editor_text_size" and applies it.
 */
public class TextSizeConfirmListener implements DialogInterface.OnClickListener {
    public final ActivityEditorTesti activity;
    public final SeekBar seekBar;

    public TextSizeConfirmListener(ActivityEditorTesti activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The offset of 5 matches the seek bar listener's label: progress 7 saves and applies 12
        // sp.
        int textSize = seekBar.getProgress() + 5;
        // apply() writes the preference asynchronously; the editor is resized below without
        // waiting for it.
        activity.getPrefs().edit().putInt("editor_text_size", textSize).apply();
        activity.editorTesti.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
