/*
 * Builds a favorite-entry row by inflating a layout with an icon button, a name line and a path
 * line. It exposes the name, path, favorite and delete containers for callers to fill in or wire
 * up. When the view is created from XML, the text, icon and delete-area visibility come from
 * styled attributes. In right-to-left locales, both text lines are right-aligned.
 */
package it.Bratatix.egalfilemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.listeners.FocusListener;
import app.device.FileUtils;
import app.theme.ViewFavoriteAttrs;
import app.ui.util.LocaleUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.Bratatix.egalfilemanager.R;

public class ViewFavorite extends LinearLayout {

    /**
     * Passed as the default style attribute; 0 means no theme attribute supplies fallback values.
     */
    public static final int defaultValue = 0;

    public TextView nameView;
    public TextView pathView;
    public LinearLayout favoriteLayout;
    public FrameLayout deleteLayout;

    /**
     * When the view is created in code, no attribute set exists, so init skips attribute reading
     * and the texts and icon keep the layout's values.
     */
    public ViewFavorite(Context context) {
        super(context);
        init(null);
    }

    public ViewFavorite(Context context, AttributeSet aSet) {
        super(context, aSet);
        init(aSet);
    }

    @SuppressLint("RtlHardcoded")
    public final void init(AttributeSet aSet) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_preferito, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(root);

        FloatingActionButton iconView = root.findViewById(R.id.fabIcona);
        FileUtils.styleFabs(iconView);
        nameView = root.findViewById(R.id.textview_nome_file);
        pathView = root.findViewById(R.id.textview_path_file);
        favoriteLayout = root.findViewById(R.id.layout_preferito);
        deleteLayout = root.findViewById(R.id.layout_cancella_preferito);

        if (LocaleUtils.isRtl(getContext())) {
            nameView.setGravity(Gravity.RIGHT);
            pathView.setGravity(Gravity.RIGHT);
        }

        iconView.setOnFocusChangeListener(new FocusListener(root));

        if (aSet != null) {
            // The attribute indexes follow the order of ViewFavoriteAttrs.attrs: 0 is the
            // path, 1 is the icon, 2 is the name, and 3 is delete visibility.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(aSet, ViewFavoriteAttrs.attrs, defaultValue, 0);
            try {
                nameView.setText(a.getString(2));
                pathView.setText(a.getString(0));
                // A missing icon attribute yields resource id 0.
                iconView.setImageResource(a.getResourceId(1, 0));

                // Defaults to true, so the delete area is hidden only when the attribute is
                // explicitly false.
                boolean deleteLayoutVisible = a.getBoolean(3, true);
                if (!deleteLayoutVisible) {
                    deleteLayout.setVisibility(View.GONE);
                }
            } finally {
                // The finally block returns the TypedArray even if a setter throws.
                a.recycle();
            }
        }
    }

    public interface FavoriteListener {
    }
}
