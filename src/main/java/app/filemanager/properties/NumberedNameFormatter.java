package app.filemanager.properties;

import androidx.annotation.NonNull;

/**
 * The numbered-name formatter, available under this package.
 */
public class NumberedNameFormatter extends app.filemanager.dialog.NumberedNameFormatter {
    public NumberedNameFormatter(@NonNull final String baseName, final int maxNumber) {
        super(baseName, maxNumber);
    }
}
