package app.filemanager.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ResourceIds;
import app.ui.util.FormatUtil;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The content of the properties dialog, with the lines the LAN properties show: name, folder,
 * size, item counts and date.
 */
public class FilePropertiesView extends LinearLayout {
    public final boolean singleFile;
    public final TextView nameView, pathView, sizeView, countsView, dateView;
    public final String[] sizeUnits;

    public FilePropertiesView(Context context, boolean singleFile) {
        super(context);
        this.singleFile = singleFile;
        setOrientation(VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        nameView = line();
        pathView = line();
        sizeView = line();
        countsView = line();
        dateView = line();
        sizeUnits = SessionUtils.getStrings(context, ResourceIds.resourceIds);
    }

    private TextView line() {
        TextView text = new TextView(getContext());
        addView(text);
        return text;
    }

    public void setName(String name, boolean isDirectory, boolean isLink) {
        nameView.setText(name);
    }

    /**
     * @param path The folder holding the files; null hides the row.
     */
    public void setPercorso(String path) {
        pathView.setVisibility(path != null ? VISIBLE : GONE);
        pathView.setText(getContext().getString(R.string.lan_proprieta_percorso, path));
    }

    public void setDimensione(long size) {
        sizeView.setText(getContext().getString(R.string.lan_proprieta_dimensione, FormatUtil.formatSize(size, sizeUnits)));
    }

    public void setItemCounts(int files, int folders) {
        countsView.setText(getContext().getString(R.string.lan_proprieta_contenuto, files, folders));
    }

    public void setData(long time) {
        dateView.setText(getContext().getString(R.string.lan_proprieta_data,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time))));
    }
}
