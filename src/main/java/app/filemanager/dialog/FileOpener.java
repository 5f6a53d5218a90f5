package app.filemanager.dialog;

import android.content.Context;

import java.io.File;

/**
 * Placeholder for the file opener until Step 08 (open with) writes it: only what ActivityMain's
 * intent "file_explorer" on a file calls.
 */
public class FileOpener {

    public FileOpener(Context context) {
        throw new UnsupportedOperationException("Step 08");
    }

    public void openFile(File file, String mimeType) {
        throw new UnsupportedOperationException("Step 08");
    }
}
