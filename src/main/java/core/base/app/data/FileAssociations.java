package core.base.app.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps chosen as default to open files, one per file extension: each key is an extension in
 * lower case, each value a JSON object with the app's "package_name" and "activity_name".
 */
public class FileAssociations {
    public final SharedPreferences preferences;

    public FileAssociations(Context context) {
        preferences = context.getSharedPreferences("files_associations", Context.MODE_PRIVATE);
    }

    /**
     * Remembers the activity as the one that opens the files with this extension.
     */
    public void setDefaultApp(String extension, ActivityInfo activityInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("package_name", activityInfo.packageName);
            json.put("activity_name", activityInfo.name);
            preferences.edit().putString(extension.toLowerCase(), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return The activity saved for the extension, or null if there is none.
     */
    public ComponentName getDefaultApp(String extension) {
        String saved = preferences.getString(extension.toLowerCase(), null);
        if (saved == null)
            return null;
        try {
            JSONObject json = new JSONObject(saved);
            return new ComponentName(json.getString("package_name"), json.getString("activity_name"));
        } catch (JSONException e) {
            return null;
        }
    }
}
