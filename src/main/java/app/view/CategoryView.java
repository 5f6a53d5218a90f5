/*
 * Builds a vertical header whose title comes from a string resource, right-aligning it when the
 * context's locale reads right to left.
 */
package app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

/**
 * Vista che rappresenta una categoria
 */

public class CategoryView extends LinearLayout {

    public TextView nameView;

    public CategoryView(Context context, int idTesto) {
        super(context);
        inflate(getContext(), R.layout.category, this);
        setOrientation(VERTICAL);

        nameView = findViewById(R.id.categoryNameTextView);

        boolean isRTL = LocaleUtils.isRtl(getContext());
        if(isRTL) {
            nameView.setGravity(Gravity.RIGHT);
        }

        // idTesto is a string resource id, so setText resolves it rather than showing a number.
        nameView.setText(idTesto);
    }

}
