/*
 * Converts unix permission bits between checkbox triads and text in both directions: encodeTriad
 * packs three read/write/exec boxes into one octal digit, and applyTriad sets the boxes from a
 * three-letter triad such as "r-x". The class also carries the context, the symbolic permission
 * string and the callback for the permissions editor. PermissionsButtonListener fills these in and
 * PermissionsConfirmListener reads them.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PermissionBits {
    @NonNull public final Context context;
    @Nullable public final String permissions;
    @Nullable public final PermissionBits.PermissionsCallback callback;

    public PermissionBits(@NonNull final Context context, @Nullable final String permissions, @Nullable final PermissionBits.PermissionsCallback callback) {
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    // encode the three checkboxes of a triad into a single digit 0...7
    public static String encodeTriad(final PermissionBits self, final CheckBox checkboxRead, final CheckBox checkboxWrite, final CheckBox checkboxExec) {
        // Exec is bit 1, write bit 2 and read bit 4, so read plus exec gives 4|1 = 5 and all three
        // give 7.
        int value = 0;

        if (checkboxExec.isChecked())
            value |= 1;
        if (checkboxWrite.isChecked())
            value |= 2;
        if (checkboxRead.isChecked())
            value |= 4;

        return String.valueOf(value);
    }

    // update the checkboxes from one of the triads
    public final void applyTriad(@Nullable final String permissions, @NonNull final CheckBox checkboxRead, @NonNull final CheckBox checkboxWrite, @NonNull final CheckBox checkboxExec) {
        // A null triad, or one that is not exactly three characters long, leaves the boxes
        // unchanged. Otherwise any letter other than r, w or x in its place, such as "-", unchecks
        // that box.
        if (permissions != null && permissions.length() == 3) {
            checkboxRead.setChecked(permissions.substring(0, 1).equalsIgnoreCase("r"));
            checkboxWrite.setChecked(permissions.substring(1, 2).equalsIgnoreCase("w"));
            checkboxExec.setChecked(permissions.substring(2, 3).equalsIgnoreCase("x"));
        }
    }

    // public interface for callbacks
    public interface PermissionsCallback
    {}
}
