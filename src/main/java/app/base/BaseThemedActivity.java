package app.base;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import it.Bratatix.egalfilemanager.R;

/**
 * Base of the app's activities: applies the theme chosen in the settings ("tema": "light" or
 * "dark") before the activity builds its views.
 */
public class BaseThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity();
        super.onCreate(savedInstanceState);
    }

    public void setupActivity() {
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("tema", "light");
        setTheme("dark".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
    }
}
