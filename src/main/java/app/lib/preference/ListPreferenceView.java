package app.lib.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.view.ActionPreferenceView;

import java.util.List;

/**
 * A settings row for a string preference chosen from a list: the summary shows the current
 * entry; a tap opens the list, and the value picked is saved under the key and handed to the
 * listener.
 */
public class ListPreferenceView extends ActionPreferenceView implements View.OnClickListener {
    public final SharedPreferences prefs;
    public final String keyPreference;
    public List<String> entries;
    public List<String> entryValues;
    /** The value shown as current; read from the preferences in build() when not set. */
    public String value;
    public PreferenceChangeListener listener;

    public ListPreferenceView(Context context, int idTitolo, SharedPreferences prefs, String keyPreference) {
        super(context, idTitolo);
        this.prefs = prefs;
        this.keyPreference = keyPreference;
    }

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }

    public void setEntryValues(List<String> entryValues) {
        this.entryValues = entryValues;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPreferenceChangeListener(PreferenceChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the current entry and makes the row open the list. */
    public void build() {
        if (value == null) {
            value = prefs.getString(keyPreference, null);
        }
        int index = entryValues.indexOf(value);
        if (index >= 0) {
            setSummary(entries.get(index));
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setSingleChoiceItems(entries.toArray(new String[0]), entryValues.indexOf(value),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                select(which);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Saves the entry at the position and tells the listener; the current entry changes nothing. */
    public void select(int position) {
        String newValue = entryValues.get(position);
        if (newValue.equals(value)) return;
        value = newValue;
        prefs.edit().putString(keyPreference, newValue).apply();
        setSummary(entries.get(position));
        if (listener != null) {
            listener.onPreferenceChange(this, newValue);
        }
    }
}
