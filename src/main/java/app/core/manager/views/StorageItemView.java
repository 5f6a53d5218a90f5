/*
 * Inflates view_storage, adds it as its only child, and exposes its icon, texts, bar and button as
 * public fields for the home screen to fill and wire.
 */
package app.core.manager.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.device.FileUtils;

import it.Bratatix.egalfilemanager.R;

/**
 * One storage row of the home screen: icon, name, path, the used-space bar with its
 * "used / total" text, and the details button.
 */
public class StorageItemView extends LinearLayout {

    public FloatingActionButton iconView;
    public TextView nameText;
    public TextView pathText;
    public LinearLayout rootLayout;
    public ProgressBar spaceProgress;
    public TextView spaceText;
    public View detailsButton;

    public StorageItemView(Context context) {
        super(context);
        // Inflated with attachToRoot false and then added with addView, so the layout sits as one
        // child inside this LinearLayout, and the lookups below go through root.
        View root = LayoutInflater.from(context).inflate(R.layout.view_storage, this, false);
        addView(root);

        iconView = root.findViewById(R.id.fabIcona);
        // Styles the icon right after it is found, before any caller can show it, so it is drawn
        // flat with no shadow or pressed lift.
        FileUtils.styleFabs(iconView);
        nameText = root.findViewById(R.id.textview_nome_file);
        pathText = root.findViewById(R.id.textview_path_file);
        rootLayout = root.findViewById(R.id.layout_storage);
        spaceProgress = root.findViewById(R.id.progressbar_spazio);
        spaceText = root.findViewById(R.id.textview_spazio);
        detailsButton = root.findViewById(R.id.button_dettagli);
    }
}
