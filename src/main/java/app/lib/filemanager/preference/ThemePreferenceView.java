package app.lib.filemanager.preference;

import android.content.Context;
import android.content.SharedPreferences;

import app.lib.preference.ListPreferenceView;

import java.util.Arrays;

/**
 * The theme's list row: entries given as arrays, and a default entry (by position) shown while
 * no theme is saved.
 */
public class ThemePreferenceView extends ListPreferenceView {
    public int defaultIndex;

    public ThemePreferenceView(Context context, int idTitolo, SharedPreferences prefs, String keyPreference) {
        super(context, idTitolo, prefs, keyPreference);
    }

    public void setEntries(String[] entries) {
        setEntries(Arrays.asList(entries));
    }

    public void setEntryValues(String[] entryValues) {
        setEntryValues(Arrays.asList(entryValues));
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    @Override
    public void build() {
        setValue(prefs.getString(keyPreference, entryValues.get(defaultIndex)));
        super.build();
    }
}
