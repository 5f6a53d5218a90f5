/*
 * Switches the username and password labels and fields on or off together as a check box changes.
 * Unchecking turns all four back on. The four views are fixed at construction and shared by every
 * call.
 */
package app.filemanager.permissions;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public final class CredentialFieldsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView usernameLabel;
    public final EditText usernameField;
    public final TextView passwordLabel;
    public final EditText passwordField;


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A checked box disables all four views.
        boolean toggle = !isChecked;
        this.usernameLabel.setEnabled(toggle);
        this.usernameField.setEnabled(toggle);
        this.passwordLabel.setEnabled(toggle);
        this.passwordField.setEnabled(toggle);
    }


    public CredentialFieldsToggleListener(TextView usernameLabel, EditText usernameField, TextView passwordLabel, EditText passwordField) {
        this.usernameLabel = usernameLabel;
        this.usernameField = usernameField;
        this.passwordLabel = passwordLabel;
        this.passwordField = passwordField;
    }
}
