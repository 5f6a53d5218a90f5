/*
 * Shows a name-entry dialog for a new folder and passes the typed text to a NewFolderListener on
 * OK. FileChooserDialog uses it to name the folder that CreateFolderTask creates. The keyboard is
 * forced open during building, and each button closes it.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import it.Bratatix.egalfilemanager.R;

public class NewFolderDialog {
    public final Context context;
    public final NewFolderListener listener;


    public NewFolderDialog(Context context, NewFolderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AlertDialog createDialog() {
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.hideIcon = true;
        builder.setTitle(R.string.nuova_cartella);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_nuova_cartella, null);
        final EditText editText = v.findViewById(R.id.editText);
        // Focus goes to the name field before showing so the forced keyboard types into it.
        editText.requestFocus();
        builder.setView(v);

        final InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs while the dialog is still being built, so the keyboard is already opening when it
        // appears.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is hidden first, then the name is delivered.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // No validation happens here: empty names and names with '/' reach the listener
                // unchanged.
                if (listener != null)
                    listener.onNameChosen(editText.getText().toString());
            }
        });
        // Cancel closes the keyboard only and never calls the listener.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        return builder.create();
    }

    // Interfaccia
    public interface NewFolderListener {
        void onNameChosen(String newName);
    }
}
