package app.filemanager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

/**
 * The sort settings of a file list: sort key, direction and whether hidden files are shown.
 * SortDialog changes sortType and sortDirection in place. Between start() and stop() the settings
 * follow changes to the saved values (such as "mostra_nascosti" in the settings); stop() saves the
 * sort chosen, so the next list sorted (a picker, the image viewer) uses it too.
 */
public class SortSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** Sort keys; the sorters switch on the ordinal, so the order is fixed. */
    public enum SortType { NOME, DIMENSIONE, DATA, TIPO }

    public enum SortDirection { CRESCENTE, DESCRESCENTE }

    public static final String KEY_SORT_TYPE = "ordina_per";
    public static final String KEY_SORT_DIRECTION = "ordina_direzione";
    public static final String KEY_SHOW_HIDDEN = "mostra_nascosti";

    public final SharedPreferences preferences;
    public SortType sortType = SortType.NOME;
    public SortDirection sortDirection = SortDirection.CRESCENTE;
    public boolean showHidden = false;

    public SortSettings() {
        this.preferences = null;
    }

    public SortSettings(@NonNull final Context context) {
        this(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public SortSettings(@NonNull final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Reads the saved sort key, direction and the "show hidden files" setting. */
    public void loadPreferences() {
        if (preferences == null) return;
        sortType = SortType.valueOf(preferences.getString(KEY_SORT_TYPE, SortType.NOME.name()));
        sortDirection = SortDirection.valueOf(preferences.getString(KEY_SORT_DIRECTION, SortDirection.CRESCENTE.name()));
        showHidden = preferences.getBoolean(KEY_SHOW_HIDDEN, false);
    }

    /** Reads the saved settings and follows their changes until stop(). */
    public void start() {
        loadPreferences();
        if (preferences != null) preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /** Stops following the saved settings and saves the current sort key and direction. */
    public void stop() {
        if (preferences == null) return;
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        preferences.edit()
                .putString(KEY_SORT_TYPE, sortType.name())
                .putString(KEY_SORT_DIRECTION, sortDirection.name())
                .apply();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if (KEY_SORT_TYPE.equals(key) || KEY_SORT_DIRECTION.equals(key) || KEY_SHOW_HIDDEN.equals(key))
            loadPreferences();
    }
}
