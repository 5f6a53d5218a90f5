package app.filemanager.permissions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import app.ui.util.FormatUtil;
import app.core.filemanager.stats.data.FileStats;

import it.Bratatix.egalfilemanager.R;

import java.text.NumberFormat;

/**
 * Classe che si occupa di impostare le etichette di testo con le statistiche,
 * come il conteggio dei file o la percentuale della memoria occupata.
 */
public class SizeLabelFormatter {
    /**
     * sizeUnits and percentFormat must both be set before setSizeAndPercent is called.
     */
    public final Context context;
    public final FileStats stats;
    @SuppressWarnings("WeakerAccess")
    public String[] sizeUnits;
    // Formattatore della percentuale
    @SuppressWarnings("WeakerAccess")
    public NumberFormat percentFormat;

    public SizeLabelFormatter(Context context, FileStats stats) {
        this.context = context;
        this.stats = stats;
    }

    @SuppressLint("DefaultLocale")
    public final void setSizeAndPercent(TextView textView, long size) {
        // Percentuale della cartella rispetto al totale
        double percentuale = 100.0 * size / stats.totalSize;
        // Dimensione formattata della cartella
        String stringaDimensione = FormatUtil.formatSize(size, sizeUnits);
        // Percentuale formattata
        String stringaPercentuale = percentFormat.format(percentuale);

        // noinspection SpellCheckingInspection
        textView.setText(String.format("%s  -  %s %s", stringaDimensione, stringaPercentuale, "%"));
    }

    @SuppressLint("DefaultLocale")
    public final void setCountText(TextView textView, int labelId, int count) {
        String numeroString = String.valueOf(count);
        // Produces, for example, "Label: 12 files", using the label resource followed by the files
        // string.
        textView.setText(String.format("%s: %s %s",
                context.getString(labelId), numeroString, context.getString(R.string.files)));
    }
}
