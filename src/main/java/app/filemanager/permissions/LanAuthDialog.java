package app.filemanager.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lib.common.filemanager.lan.LanCredentials;
import app.remote.smb.LoginTask;

import it.Bratatix.egalfilemanager.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe che si occupa di mostrare all'utente il dialog per inserire le
 * credenziali di accesso al server SMB o la condivisione di Windows.
 */
@SuppressWarnings("ConstantConditions")
public class LanAuthDialog implements LoginTask.LoginCallback {
    // Callback da notificare se l'utente si autentica
    public final LoginTask.LoginCallback callback;
    // Attivitï¿½ dalla quale viene chiamato il dialog
    public final Activity activity;
    // Indirizzo del server a cui autenticarsi
    public final String server;
    // Indica se l'utente riprova ad autenticarsi dopo l'errore
    public final boolean authFailed;
    // Valore usato in onAuthResult per salvare la password solo in caso di
    // successo dell'autenticazione
    public boolean saved;

    public LanAuthDialog(Activity activity, String server, boolean authFailed,
                  LoginTask.LoginCallback callback) {
        this.activity = activity;
        this.server = server;
        this.authFailed = authFailed;
        this.callback = callback;
    }

    /**
     * Funzione che salva le credenziali nelle preferenze al termine della login
     * se la password ï¿½ stata salvata.
     */
    @Override
    public void onAuthResult(int result, String username, String password, String server) {
        // Credentials are saved only when the user asked for it and the result is 0; the callback
        // below is always notified either way.
        if (saved && result == 0) {
            LanCredentials credentials = new LanCredentials(activity, username, password, server);
            SharedPreferences.Editor editor = credentials.prefs.edit();
            String key = credentials.key;
            JSONObject json = new JSONObject();
            String jsonString;
            try {
                if (credentials.username != null) {
                    // Null fields are stored as empty strings so the JSON always has both keys.
                    json.put("username", credentials.username);
                } else {
                    json.put("username", "");
                }
                if (credentials.password == null) {
                    json.put("password", "");
                } else {
                    // La password viene salvata cifrata
                    try {
                        // If encryption fails, an empty password is stored while the username is
                        // still kept.
                        json.put("password", credentials.cipher.encrypt(credentials.password));
                    } catch (Exception e) {
                        e.printStackTrace();
                        json.put("password", "");
                    }
                }
                jsonString = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // If the JSON cannot be built, a null value is written under the key.
                jsonString = null;
            }
            editor.putString(key, jsonString).apply();
        }
        // Runs after saving, so the caller sees the stored credentials.
        callback.onAuthResult(result, username, password, server);
    }

    public AlertDialog createDialog() {
        // Costruisce il dialog
        // Se l'utente ha giï¿½ sbagliato la password, mostra un messaggio
        // d'errore, altrimenti chiede all'utente d'inserire username e
        // password
        TitledDialogBuilder builder = new TitledDialogBuilder(activity);
        if (authFailed) {
            // A retry after a failure shows the error style: no title text, with the error icon.
            builder.severity = 2;
        } else {
            // The first attempt shows only a title, with no icon.
            builder.setTitle(R.string.autenticazione);
            builder.hideIcon = true;

        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_autenticazione_lan, null);

        TextView errorTextView = v.findViewById(R.id.textview_errore);
        final TextView usernameTextView = v
                .findViewById(R.id.textview_username);
        final TextView passwordTextView = v
                .findViewById(R.id.textview_password);
        final EditText usernameEditText = v
                .findViewById(R.id.edittext_username);
        final EditText passwordEditText = v
                .findViewById(R.id.edittext_password);
        final CheckBox anonymousCheckBox = v
                .findViewById(R.id.checkbox_anonimo);
        final CheckBox savePasswordCheckBox = v
                .findViewById(R.id.checkbox_salva_password);
        builder.setView(v);

        if (authFailed) {
            errorTextView.setVisibility(View.VISIBLE);
        }

        // Se selezionata l'autenticazione anonima, disattiva i campi password
        anonymousCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    // Same behaviour as CredentialFieldsToggleListener, written here as an anonymous
                    // class.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        boolean b = !isChecked;
                        usernameTextView.setEnabled(b);
                        usernameEditText.setEnabled(b);
                        passwordTextView.setEnabled(b);
                        passwordEditText.setEnabled(b);
                    }
                });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String username = null;
                String password = null;

                // Se il login ï¿½ impostato in modalitï¿½ "anonima", usa username
                // e password nulli
                if (!anonymousCheckBox.isChecked()) {
                    username = usernameEditText.getText().toString();
                    password = passwordEditText.getText().toString();
                }

                // Salva la password solo se il login ha avuto successo e se
                // l'autenticazione
                // ï¿½ stata salvata
                if (savePasswordCheckBox.isChecked()) {
                    // The flag is never reset, so once it is set it stays set for the life of this
                    // object.
                    saved = true;
                }

                LoginTask loginTask = new LoginTask(activity, server, username,
                        password, LanAuthDialog.this);
                loginTask.execute();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
