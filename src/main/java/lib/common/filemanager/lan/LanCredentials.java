package lib.common.filemanager.lan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The credentials of one SMB server, saved in the preferences "auth_smb" under the server's URL
 * (key) as JSON {username, password}, the password encrypted with cipher.
 */
public class LanCredentials {
    public final SharedPreferences prefs;
    public final PasswordCipher cipher;
    public final String key;
    public String username;
    public String password;

    public LanCredentials(Context context, String key, String username, String password) {
        this.prefs = context.getSharedPreferences("auth_smb", Context.MODE_PRIVATE);
        this.cipher = new PasswordCipher(context);
        this.key = key;
        this.username = username;
        this.password = password;
    }
}
