package app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the settings rows bound to a boolean preference: the subclass inflates its layout and
 * hands over its widgets in initLayout; the compound button shows the preference's value (or the
 * default while none is saved), and each tap on it or on the row saves the new value and tells
 * the SettingsCallback.
 */
public abstract class PreferenceView extends LinearLayout {
    private CompoundButton compoundButton;
    private TextView titleTextView;
    private TextView summaryTextView;
    private ImageView iconImageView;
    private SharedPreferences prefs;
    private String keyPreference;
    private boolean defaultChecked;
    private SettingsCallback checkedListener;

    /** Saves the compound button's new state and tells the listener. */
    public final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setChecked(compoundButton.isChecked());
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(PreferenceView.this, compoundButton.isChecked());
            }
        }
    };

    public PreferenceView(Context context, int idTitolo, SharedPreferences prefs, String keyPreference) {
        super(context);
        setOrientation(HORIZONTAL);
        initLayout(context.getString(idTitolo), prefs, keyPreference);
        // A tap anywhere on the row toggles the button, as a tap on the button itself does.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                compoundButton.toggle();
                clickListener.onClick(compoundButton);
            }
        });
    }

    /** Inflates the row and binds its widgets, key and preferences. */
    public abstract void initLayout(String titolo, SharedPreferences prefs, String keyPreference);

    public void setCompoundButton(CompoundButton compoundButton) {
        this.compoundButton = compoundButton;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public void setSummaryTextView(TextView summaryTextView) {
        this.summaryTextView = summaryTextView;
    }

    public void setIconImageView(ImageView iconImageView) {
        this.iconImageView = iconImageView;
    }

    public void setTitle(String titolo) {
        titleTextView.setText(titolo);
    }

    public void setSummary(int idSummary) {
        summaryTextView.setText(idSummary);
    }

    public void setSummaryVisible(boolean visible) {
        summaryTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setKeyPreference(String keyPreference) {
        this.keyPreference = keyPreference;
    }

    /** Binds the preferences and shows the saved value. */
    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
        compoundButton.setChecked(prefs.getBoolean(keyPreference, defaultChecked));
    }

    /** The value shown while no value is saved. */
    public void setDefaultChecked(boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
        compoundButton.setChecked(prefs.getBoolean(keyPreference, defaultChecked));
    }

    public void setCheckedPreferenceListener(SettingsCallback checkedListener) {
        this.checkedListener = checkedListener;
    }

    public boolean isChecked() {
        return compoundButton.isChecked();
    }

    /** Shows and saves the value, without telling the listener. */
    public void setChecked(boolean checked) {
        compoundButton.setChecked(checked);
        prefs.edit().putBoolean(keyPreference, checked).apply();
    }

    /** Told after each change the user makes. */
    public interface SettingsCallback {
        void onCheckedChanged(PreferenceView view, boolean checked);
    }
}
