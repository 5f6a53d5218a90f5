package app.theme.listeners;

import android.view.View;

/**
 * Set on a row's round icon: while the icon holds the focus (D-pad, TV), the row it belongs to
 * shows as selected.
 */
public class FocusListener implements View.OnFocusChangeListener {

    public final View row;

    public FocusListener(View row) {
        this.row = row;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        row.setSelected(hasFocus);
    }
}
