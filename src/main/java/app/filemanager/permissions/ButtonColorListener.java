/*
 * When a CustomTitleDialog is shown, this looks up the dialog's negative button. It sets that
 * button's text to the app accent colour, resolved through the dialog's own context. The dialog is
 * given once at construction and kept in a final field.
 */
package app.filemanager.permissions;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import it.Bratatix.egalfilemanager.R;

public final class ButtonColorListener implements DialogInterface.OnShowListener {
    public final CustomTitleDialog dialog;


    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Forza il colore accent sul bottone negativo
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(
                ContextCompat.getColor(dialog.getContext(), R.color.colorAccent));
    }


    public ButtonColorListener(CustomTitleDialog dialog) {
        this.dialog = dialog;
    }
}
