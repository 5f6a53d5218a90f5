/*
 * Shows a rename dialog pre-filled with the current name, with the part before the extension
 * selected, and returns the edited text to a RenameListener on OK. The keyboard is forced open
 * while the dialog is built and hidden again by either button.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;

/*
Finestra di dialog per rinominare file
 */
public class RenameDialog {

    public final Context context;
    /**
     * Pre-fills the field and sets the selection range, so it must not be null.
     */
    public final String currentName;
    public final RenameListener listener;


    public RenameDialog(Context context, String currentName, RenameListener listener) {
        this.context = context;
        this.currentName = currentName;
        this.listener = listener;
    }

    public AlertDialog createDialog() {
        TitledDialogBuilder alertBuilder = new TitledDialogBuilder(context);
        alertBuilder.hideIcon = true;
        alertBuilder.setTitle(R.string.nuovo_nome);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_nuova_cartella, null);
        final EditText editText = v.findViewById(R.id.editText);
        editText.setText(currentName);
        // The selection runs from 0 to the length of the extensionless name, so typing replaces
        // only the base name. For example, if removeExtension turns "photo.jpg" into "photo",
        // characters 0 to 5 are selected and ".jpg" stays.
        editText.setSelection(0, AppUtils.removeExtension(currentName).length());
        editText.requestFocus();
        alertBuilder.setView(v);

        // Rimuovo/apro tastiera
        final InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Called before the dialog is shown, so the keyboard appears with it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is closed through the field's window token before the listener
                // runs.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // The text is passed even if unchanged or empty; deciding what to do is up to the
                // listener.
                if (listener != null)
                    listener.onNameChosen(editText.getText().toString());
            }
        });
        // Cancel only hides the keyboard; the listener is not called.
        alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        return alertBuilder.create();
    }


    public interface RenameListener {
        void onNameChosen(String newName);
    }
}
