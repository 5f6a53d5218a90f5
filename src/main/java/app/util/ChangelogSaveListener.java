/*
 * Dialog button handler that saves the app's current versionName under "changelog_last_version" in
 * the owning ChangelogDialog's preferences, written asynchronously through apply.
 */
package app.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class ChangelogSaveListener implements DialogInterface.OnClickListener {
    public final ChangelogDialog dialog;

    public ChangelogSaveListener(ChangelogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor editor = this.dialog.prefs.edit();
        editor.putString("changelog_last_version", this.dialog.getVersionName());
        editor.apply();
    }
}
