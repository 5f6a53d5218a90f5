package app.filemanager.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ResourceIds;
import app.ui.util.FormatUtil;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;

import java.util.Date;

/**
 * The body of the properties dialog, with only the lines the LAN properties show: name, folder,
 * size, date and the item counts (a selection of one file shows no counts).
 */
public class FilePropertiesView extends LinearLayout {
    public final boolean singleFile;
    public final TextView nameText;
    public final TextView pathText;
    public final TextView sizeText;
    public final TextView dateText;
    public final TextView countsText;
    private final String[] units;

    public FilePropertiesView(Context context, boolean singleFile) {
        super(context);
        this.singleFile = singleFile;
        setOrientation(VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        units = SessionUtils.getStrings(context, ResourceIds.resourceIds);
        nameText = line();
        pathText = line();
        sizeText = line();
        dateText = line();
        countsText = line();
    }

    private TextView line() {
        TextView text = new TextView(getContext());
        addView(text);
        return text;
    }

    public void setName(String name, boolean directory, boolean link) {
        nameText.setText(name);
    }

    public void setPercorso(String path) {
        pathText.setText(path == null ? "" : getContext().getString(R.string.proprieta_percorso, path));
    }

    public void setDimensione(long size) {
        sizeText.setText(getContext().getString(R.string.proprieta_dimensione, FormatUtil.formatSize(size, units)));
    }

    public void setData(long time) {
        dateText.setText(DateFormat.getDateFormat(getContext()).format(new Date(time)) + " "
                + DateFormat.getTimeFormat(getContext()).format(new Date(time)));
    }

    public void setItemCounts(int files, int folders) {
        if (!singleFile || folders > 0 || files > 0)
            countsText.setText(getContext().getString(R.string.proprieta_elementi, files, folders));
    }
}
