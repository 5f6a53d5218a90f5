/*
 * Builds a plain-text report about the running app: package name, edition, version and build,
 * install and update dates, installer, language, and flags taken from AppSettings. Values are
 * gathered into a map and then written out one "key: value" line each, ending in CRLF.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AppInfo implements InfoSection {
    public Context context;
    public AppSettings settings;

    public AppInfo(Context context,AppSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public String getBody() {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();

        // LinkedHashMap keeps the put order, so the report lines appear in exactly the order of
        // the put calls below.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("App package name", pkgName);
        data.put("App type", settings.pro ? "Pro" : "Free");

        // Ottiene informazioni sull'applicazione
        // If the package lookup fails, the version, build, dates and installer lines are left out
        // and the method goes on.
        try {
            data.put("App version",pm.getPackageInfo(pkgName, 0).versionName);
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            // From Android P the long version code is read and cast to int, which keeps only its
            // low 32 bits; older versions use the int versionCode field.
            data.put("App build",""+(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P?
                    (int) packageInfo.getLongVersionCode() : packageInfo.versionCode));
            data.put("App installation date", "" + formatDate(pm.getPackageInfo(pkgName, 0).firstInstallTime));
            data.put("App last update",  "" + formatDate(pm.getPackageInfo(pkgName, 0).lastUpdateTime));
            data.put("App installer", settings.installer);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // lingua dell'app
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Appending "" turns a missing preference into the text "null" instead of failing.
        data.put("App language", prefs.getString("language", null) + "");

        data.put("App gnn",settings.gnnEnabled?"yes":"no");
        data.put("App gnn code",""+settings.gnnCode);

        data.put("Release type",settings.release?"release":"debug");
        data.put("Flavor",settings.flavor);

        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // A null value, such as an unset installer or flavor, is printed as "null" by %s.
            stringBuilder.append(String.format("%s: %s", entry.getKey(), entry.getValue())).append("\r\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Formats epoch milliseconds as a two-digit day and month and a four-digit year, separated by
     * slashes, in the default time zone; a null argument fails when it is unboxed.
     */
    public final String formatDate(Long date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(date));
    }

    @Override
    public String getTitle() {
        return "Application info:";
    }
}
