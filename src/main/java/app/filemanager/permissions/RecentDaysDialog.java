/*
 * Lets the user edit how many recent days to consider, stored as the "giorni_recenti" int in the
 * default SharedPreferences. The field starts with the saved value, or 7 when none is stored. OK
 * saves only a positive whole number and then pushes it to the listener's fragment.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.listeners2.RecentFilesListener;
import app.ui.util.DialogUtils;

import it.Bratatix.egalfilemanager.R;

public class RecentDaysDialog {
    public final Context context;
    /**
     * Default SharedPreferences for the context, read when the dialog is built and written on OK.
     */
    public final SharedPreferences preferences;
    public final RecentDaysListener listener;


    public RecentDaysDialog(Context context, RecentDaysListener listener) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
    }

    public AlertDialog createDialog() {
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.setTitle(R.string.giorni);
        builder.hideIcon = true;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ultimi_giorni, null);
        final EditText numeroGiorniText = view.findViewById(R.id.edittext_giorni);
        // 7 is used when the key has never been saved.
        int giorni = preferences.getInt("giorni_recenti", 7);
        numeroGiorniText.setText(String.valueOf(giorni));
        DialogUtils.moveCursorToEnd(numeroGiorniText);

        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Text that is not an integer, such as "" or "3.5", leaves giorni at 0. That value
                // and any negative one fail the check below, so the dialog closes without saving.
                int giorni = 0;
                try {
                    giorni = Integer.parseInt(numeroGiorniText.getText().toString());
                } catch (NumberFormatException ignored) {}
                if (giorni > 0) {
                    // apply() stores the value asynchronously and does not wait for the write.
                    preferences.edit().putInt("giorni_recenti", giorni).apply();
                    // The listener is cast to RecentFilesListener, whose fragment receives the new
                    // count; RecentDaysListener itself declares no methods.
                    if (listener != null)
                        ((RecentFilesListener)listener).fragment.setRecentDays(giorni);
                }
            }
        });
        // Cancel keeps the stored value unchanged.
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }



    // ---- CLASSI ED INTERFACCE ---- //
    public interface RecentDaysListener {}
}
