package app.base.filemanager.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder for the copy progress view until Step 07 (copy and paste) writes it: only what
 * TaskCallback uses.
 */
public class CopyProgressView extends LinearLayout {
    public TextView fileNameText, sourceText, destinationText, totalCountText, filePercentText,
            totalPercentText, fileBytesText, totalBytesText;
    public ProgressBar fileProgressBar, totalProgressBar;
    public int totalFiles;
    public long fileSize, totalSize;
    public String formattedFileSize, formattedTotalSize;

    public CopyProgressView(Context context) {
        super(context);
        throw new UnsupportedOperationException("Step 07");
    }

    public void setIndeterminate(boolean indeterminate) {
        throw new UnsupportedOperationException("Step 07");
    }

    public void setTotFiles(int totFiles) {
        throw new UnsupportedOperationException("Step 07");
    }

    public void setTotSize(long totSize) {
        throw new UnsupportedOperationException("Step 07");
    }

    public void setFileSize(long size) {
        throw new UnsupportedOperationException("Step 07");
    }
}
