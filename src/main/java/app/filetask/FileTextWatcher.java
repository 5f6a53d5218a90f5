package app.filetask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.AppUtils;

/**
 * Registered by FileReadTask before the text read goes into the editor: once the text is in, it
 * closes the read's progress dialog, unlocks the rotation and removes itself.
 */
public class FileTextWatcher implements TextWatcher {
    public final FileReadTask task;

    public FileTextWatcher(FileReadTask task) {
        this.task = task;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        task.dismissProgress();
        AppUtils.unlockOrientation(task.activityRef.get());
        EditText editText = task.editTextRef.get();
        if (editText != null)
            editText.removeTextChangedListener(this);
    }
}
