package app.transfer;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved FTP server: where to connect and how. The servers are kept in the preferences
 * "auth_ftp", one entry each under prefKey, as the JSON text toString() gives; the same text
 * travels in intents (for example "server_ftp") and is read back with CloudSource(String).
 */
public class CloudSource {
    public String host;
    public int port = 21;
    public String username;
    public String password;
    /** 0 FTP, 1 FTPS (explicit TLS). */
    public int protocol;
    /** Control encoding; null lets the client detect UTF-8. */
    public String encoding;
    /** 0 passive, 1 active. */
    public int connectionMode;
    /** Start folder on the server; the explorer's paths are relative to it. */
    public String path = "/";
    /** Key of the entry in preferences; null for a server not saved yet. */
    public String prefKey;
    public SharedPreferences preferences;

    public CloudSource() {
    }

    /**
     * Reads a server back from the text toString() gives.
     */
    public CloudSource(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        host = json.getString("host");
        port = json.optInt("port", 21);
        username = json.optString("username", "anonymous");
        password = json.optString("password", "");
        protocol = json.optInt("protocol", 0);
        encoding = json.isNull("encoding") ? null : json.optString("encoding", null);
        connectionMode = json.optInt("connectionMode", 0);
        path = json.optString("path", "/");
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("host", host);
            json.put("port", port);
            json.put("username", username);
            json.put("password", password);
            json.put("protocol", protocol);
            json.put("encoding", encoding == null ? JSONObject.NULL : encoding);
            json.put("connectionMode", connectionMode);
            json.put("path", path);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
