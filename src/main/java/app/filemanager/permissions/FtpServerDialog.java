package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import app.transfer.CloudSource;

import it.Bratatix.egalfilemanager.R;

/**
 * Adds a new FTP server (server null) or edits a saved one: host, port, user, password, FTP or
 * FTPS, passive or active mode, encoding and start folder. OK writes the entry to the preferences
 * "auth_ftp" (a new key when adding) and then tells the listener with BUTTON_POSITIVE. A server
 * needs a host: with the host empty, OK marks the field and the dialog stays open, nothing saved.
 * Empty fields otherwise take their defaults: port 21, user "anonymous", encoding detected,
 * start folder "/".
 */
public class FtpServerDialog {
    public final Context context;
    public final CloudSource server;
    public final DialogInterface.OnClickListener listener;

    public FtpServerDialog(Context context, CloudSource server, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.server = server;
        this.listener = listener;
    }

    public AlertDialog create() {
        TitledDialogBuilder builder = new TitledDialogBuilder(context);
        builder.hideIcon = true;
        builder.setTitle(server == null ? R.string.aggiungi_server_ftp : R.string.modifica_server_ftp);

        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_server_ftp, null);
        final EditText hostEdit = v.findViewById(R.id.edittext_host);
        final EditText portEdit = v.findViewById(R.id.edittext_porta);
        final EditText userEdit = v.findViewById(R.id.edittext_username);
        final EditText passwordEdit = v.findViewById(R.id.edittext_password);
        final RadioButton ftpsButton = v.findViewById(R.id.radio_ftps);
        final RadioButton activeButton = v.findViewById(R.id.radio_attiva);
        final EditText encodingEdit = v.findViewById(R.id.edittext_codifica);
        final EditText pathEdit = v.findViewById(R.id.edittext_percorso);
        if (server != null) {
            hostEdit.setText(server.host);
            portEdit.setText(String.valueOf(server.port));
            userEdit.setText(server.username);
            passwordEdit.setText(server.password);
            ftpsButton.setChecked(server.protocol == 1);
            activeButton.setChecked(server.connectionMode == 1);
            encodingEdit.setText(server.encoding);
            pathEdit.setText(server.path);
        }
        builder.setView(v);
        // the click is handled once the dialog shows, so that a refused entry keeps it open
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        String host = hostEdit.getText().toString().trim();
                        if (host.isEmpty()) {
                            hostEdit.setError(context.getString(R.string.host_mancante));
                            hostEdit.requestFocus();
                            return;
                        }
                        CloudSource entry = server != null ? server : new CloudSource();
                        entry.host = host;
                        try {
                            entry.port = Integer.parseInt(portEdit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            entry.port = 21;
                        }
                        String user = userEdit.getText().toString().trim();
                        entry.username = user.isEmpty() ? "anonymous" : user;
                        entry.password = passwordEdit.getText().toString();
                        entry.protocol = ftpsButton.isChecked() ? 1 : 0;
                        entry.connectionMode = activeButton.isChecked() ? 1 : 0;
                        String encoding = encodingEdit.getText().toString().trim();
                        entry.encoding = encoding.isEmpty() ? null : encoding;
                        String path = pathEdit.getText().toString().trim();
                        entry.path = path.isEmpty() ? "/" : path;
                        if (entry.preferences == null)
                            entry.preferences = context.getSharedPreferences("auth_ftp", Context.MODE_PRIVATE);
                        if (entry.prefKey == null)
                            entry.prefKey = newKey(entry.preferences);
                        entry.preferences.edit().putString(entry.prefKey, entry.toString()).apply();
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return dialog;
    }

    /** A key not used yet in the preferences, from the time of adding. */
    private static String newKey(SharedPreferences preferences) {
        long time = System.currentTimeMillis();
        while (preferences.contains("server_" + time))
            time++;
        return "server_" + time;
    }
}
