/*
 * Inflates view_progresso_copia into itself and keeps its eight texts and two bars in public
 * fields, so the caller sets their values directly. The size setters store a size together with
 * its text, formatted once by FormatUtil with the unit strings of ResourceIds. They do not touch
 * the views, so the caller reads formattedFileSize and formattedTotalSize when it writes the byte
 * texts.
 */
package app.base.filemanager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.theme.ResourceIds;
import app.ui.util.FormatUtil;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;

/**
 * The copy progress dialog's body: the file copied, where from and where to, its count among the
 * total, and the percent and bytes of the file and of the whole copy. TaskCallback fills it.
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
        // With attachToRoot true, the layout's views become children of this LinearLayout, which
        // is why findViewById on this view finds them below.
        LayoutInflater.from(context).inflate(R.layout.view_progresso_copia, this, true);
        fileNameText = findViewById(R.id.textview_nome_file);
        sourceText = findViewById(R.id.textview_origine);
        destinationText = findViewById(R.id.textview_destinazione);
        totalCountText = findViewById(R.id.textview_totale);
        filePercentText = findViewById(R.id.textview_percentuale_file);
        totalPercentText = findViewById(R.id.textview_percentuale_totale);
        fileBytesText = findViewById(R.id.textview_bytes_file);
        totalBytesText = findViewById(R.id.textview_bytes_totali);
        fileProgressBar = findViewById(R.id.progressbar_file);
        totalProgressBar = findViewById(R.id.progressbar_totale);
    }

    /**
     * Switches both bars at once; the texts are left as they are.
     */
    public void setIndeterminate(boolean indeterminate) {
        fileProgressBar.setIndeterminate(indeterminate);
        totalProgressBar.setIndeterminate(indeterminate);
    }

    public void setTotFiles(int totFiles) {
        totalFiles = totFiles;
    }

    public void setTotSize(long totSize) {
        totalSize = totSize;
        formattedTotalSize = format(totSize);
    }

    public void setFileSize(long size) {
        fileSize = size;
        formattedFileSize = format(size);
    }

    /**
     * Reads the unit strings from the context on each call. The size setters call it, so a size is
     * formatted when it is set, not on every progress update.
     */
    private String format(long size) {
        return FormatUtil.formatSize(size, SessionUtils.getStrings(getContext(), ResourceIds.resourceIds));
    }
}
