/*
 * Builds the properties dialog content by inflating view_proprieta_file into this vertical
 * LinearLayout and keeping references to its rows, which callers then fill through the setters.
 * Several setters also change visibility. setPercorso hides the path row on null, and
 * setPermessiUnix and setPermessiUnixModificabili reveal their row and button. setHiddenState
 * shows the hidden box only when the view was built for a single file. Sizes are formatted with
 * unit labels loaded once in the constructor.
 */
package app.filemanager.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ResourceIds;
import app.ui.util.FormatUtil;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The content of the properties dialog (FilePropertiesTask): name, path, size, item counts, date;
 * for one file also read/write or its Unix permissions (with the button that changes them) and
 * the hidden box.
 */
public class FilePropertiesView extends LinearLayout {
    public final boolean singleFile;
    public final ImageView iconView, linkView;
    public final TextView nameView, pathView, sizeView, countsView, dateView, unixPermissionsView;
    public final LinearLayout permissionsLayout, unixPermissionsLayout;
    public final CheckBox readCheckBox, writeCheckBox, hiddenCheckBox;
    public final Button unixPermissionsButton;
    /**
     * Unit labels read once from ResourceIds.resourceIds and handed to FormatUtil.formatSize by
     * setDimensione on every call.
     */
    public final String[] sizeUnits;

    public FilePropertiesView(Context context, boolean singleFile) {
        super(context);
        this.singleFile = singleFile;
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's views as children of this view. The
        // findViewById lookups below depend on that and must come after it, or they would return
        // null.
        LayoutInflater.from(context).inflate(R.layout.view_proprieta_file, this, true);
        iconView = findViewById(R.id.imageview_icona);
        linkView = findViewById(R.id.imageview_collegamento);
        nameView = findViewById(R.id.textview_nome);
        pathView = findViewById(R.id.textview_percorso);
        sizeView = findViewById(R.id.textview_dimensione);
        countsView = findViewById(R.id.textview_contenuto);
        dateView = findViewById(R.id.textview_data);
        permissionsLayout = findViewById(R.id.layout_permessi);
        readCheckBox = findViewById(R.id.checkbox_lettura);
        writeCheckBox = findViewById(R.id.checkbox_scrittura);
        unixPermissionsLayout = findViewById(R.id.layout_permessi_unix);
        unixPermissionsView = findViewById(R.id.textview_permessi_unix);
        unixPermissionsButton = findViewById(R.id.button_permessi_unix);
        hiddenCheckBox = findViewById(R.id.checkbox_nascosto);
        sizeUnits = SessionUtils.getStrings(context, ResourceIds.resourceIds);
    }

    public void setName(String name, boolean isDirectory, boolean isLink) {
        nameView.setText(name);
        // Only isDirectory picks the icon. The link marker uses GONE rather than INVISIBLE, so it
        // takes no space when absent.
        iconView.setImageResource(isDirectory ? R.drawable.ico_cartella : R.drawable.ico_file);
        linkView.setVisibility(isLink ? View.VISIBLE : View.GONE);
    }

    /**
     * @param path The folder holding the files, or a link's target; null hides the row.
     */
    public void setPercorso(String path) {
        // The text below is still formatted when path is null. Only this visibility keeps it from
        // showing.
        pathView.setVisibility(path != null ? View.VISIBLE : View.GONE);
        pathView.setText(getContext().getString(R.string.proprieta_percorso, path));
    }

    public void setDimensione(long size) {
        sizeView.setText(getContext().getString(R.string.proprieta_dimensione, FormatUtil.formatSize(size, sizeUnits)));
    }

    public void setItemCounts(int files, int folders) {
        countsView.setText(getContext().getString(R.string.proprieta_contenuto, files, folders));
    }

    public void setData(long time) {
        // time is in milliseconds since the epoch. It is shown with the default locale's medium
        // date and short time style.
        dateView.setText(getContext().getString(R.string.proprieta_data,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time))));
    }

    /**
     * @param permissions Such as "rwx r-x r--"; null while they are unknown.
     */
    public void setPermessiUnix(String permissions) {
        // The row is made visible on every call, and nothing in this class hides it again.
        unixPermissionsLayout.setVisibility(View.VISIBLE);
        // A null argument becomes an empty string, so the label shows with nothing after it
        // instead of the word "null".
        unixPermissionsView.setText(getContext().getString(R.string.proprieta_permessi, permissions != null ? permissions : ""));
    }

    /**
     * Shows the button that changes the Unix permissions.
     */
    public void setPermessiUnixModificabili(View.OnClickListener listener) {
        unixPermissionsButton.setVisibility(View.VISIBLE);
        unixPermissionsButton.setOnClickListener(listener);
    }

    /**
     * The hidden box, for one file only.
     */
    public void setHiddenState(boolean hidden, boolean editable) {
        // Visibility follows singleFile, which is fixed in the constructor. With several files the
        // box stays gone, even though its checked and enabled states are still set.
        hiddenCheckBox.setVisibility(singleFile ? View.VISIBLE : View.GONE);
        hiddenCheckBox.setChecked(hidden);
        hiddenCheckBox.setEnabled(editable);
    }
}
