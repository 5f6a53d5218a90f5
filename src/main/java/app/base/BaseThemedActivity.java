package app.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LanguageManager;

import it.Bratatix.egalfilemanager.Lingue;
import it.Bratatix.egalfilemanager.R;

/**
 * Base of the app's activities: applies the language chosen in the settings ("language", one of
 * Lingue's codes; none saved: the system's) and the theme ("tema": "light" or "dark") before the
 * activity builds its views.
 */
public class BaseThemedActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(new LanguageManager(base, Lingue.getValues()).wrapWithSavedLocale());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity();
        super.onCreate(savedInstanceState);
    }

    public void setupActivity() {
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("tema", "light");
        setTheme("dark".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
        // An activity's own theme in the manifest (the image viewer's NoActionBar) goes over it.
        try {
            int own = getPackageManager().getActivityInfo(getComponentName(), 0).theme;
            if (own != 0) getTheme().applyStyle(own, true);
        } catch (PackageManager.NameNotFoundException e) {
            // Not in the manifest: the chosen theme alone.
        }
    }
}
