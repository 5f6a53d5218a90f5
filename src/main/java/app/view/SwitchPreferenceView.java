/*
 * Gives the inherited preference behaviour a switch layout: initLayout inflates the switch row,
 * then hands its switch, title, summary and icon views, along with the key and preferences, to the
 * inherited setters, so the shared click listener drives the switch.
 */
package app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

/**
 * Rappresenta un'opzione con uno switch e delle impostazioni.
 */

public class SwitchPreferenceView extends PreferenceView {

    public SwitchPreferenceView(Context context, int idTitolo, SharedPreferences prefs, String keyPreference) {
        super(context, idTitolo, prefs, keyPreference);
    }

    @Override
    public void initLayout(String titolo, SharedPreferences prefs, String keyPreference) {
        inflate(getContext(), R.layout.switch_preference, this);

        // Valorizzo i componenti figli
        Switch switchButton = findViewById(R.id.switchbutton);
        setCompoundButton(switchButton);
        setTitleTextView(findViewById(R.id.titleTextView));
        setTitle(titolo);
        setSummaryTextView(findViewById(R.id.summaryTextView));
        // The summary view is always shown for this row type.
        setSummaryVisible(true);
        setIconImageView(findViewById(R.id.iconaImageView));

        setKeyPreference(keyPreference);
        // The listener goes on the switch itself, not the whole row, so only taps on the switch
        // reach clickListener.
        switchButton.setOnClickListener(clickListener);
        setPrefs(prefs);
    }
}
