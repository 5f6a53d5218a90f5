package app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

/**
 * A clickable settings row: a title and an optional summary; while the row holds the focus
 * (D-pad, TV) the title takes the focus colour.
 */
public class ActionPreferenceView extends LinearLayout {
    public final TextView titleView;
    public final TextView summaryView;

    public ActionPreferenceView(Context context, int idTitolo) {
        super(context);
        inflate(context, R.layout.action_preference, this);
        setOrientation(VERTICAL);
        setFocusable(true);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setBackground(a.getDrawable(0));
        a.recycle();
        titleView = findViewById(R.id.titleTextView);
        summaryView = findViewById(R.id.summaryTextView);
        titleView.setText(idTitolo);
    }

    public void setSummary(int idSummary) {
        setSummary(getContext().getString(idSummary));
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(VISIBLE);
    }

    public void setFocusTextColor(int color) {
        titleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{color, titleView.getCurrentTextColor()}));
    }

    /** Told when the user picks a value in the row (the value as the row stores it). */
    public interface PreferenceChangeListener {
        boolean onPreferenceChange(ActionPreferenceView view, Object newValue);
    }
}
