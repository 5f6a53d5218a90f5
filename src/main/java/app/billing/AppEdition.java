/*
 * Holds the app's edition code and builds the window title from it: any code other than 4816 gets
 * the pro string appended to the app name.
 */
package app.billing;

import android.app.Activity;

import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;

public class AppEdition {
    public int edition;

    public AppEdition() {
        // Starts as the free code; setProVersion switches it to 3902 after a verified purchase.
        this.edition = 4816;
    }

    public static String getAppTitle(Activity activity) {
        // Any edition other than the free one (4816) gets the pro suffix
        if(((MyApplication)activity.getApplication()).appEdition.edition != 4816) {
            return String.format("%s %s", activity.getString(R.string.app_name), activity.getString(R.string.pro));
        }
        return activity.getString(R.string.app_name);
    }
}
