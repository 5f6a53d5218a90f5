package app.filemanager.properties;

import androidx.annotation.NonNull;

/**
 * Same label/value pair as the storage variant, available under this package.
 */
public class LabeledOption extends app.filemanager.dialog.LabeledOption {
    public LabeledOption(@NonNull final String label, final int value) {
        super(label, value);
    }
}
