/*
 * Renders the bundled raw changelog as a themed HTML page inside a WebView dialog. The constructor
 * resolves three theme colours into rgb(...) strings, buildStyle turns them into a CSS header, and
 * loadChangelog appends the converted changelog lines to that header. createDialog wraps the page
 * in an AlertDialog. Its OK button records the current app version in the default shared
 * preferences. In the short form, a second button opens the full changelog in a new dialog.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.ui.util.DialogUtils;
import it.Bratatix.egalfilemanager.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChangelogDialog {
    /**
     * CSS colour strings in rgb(r,g,b) form, set once by the constructor and read by buildStyle.
     */
    public String listColor;
    public String dateColor;
    public String versionColor;

    public Context context;
    /**
     * Default shared preferences; ChangelogSaveListener writes the last seen version here.
     */
    public SharedPreferences prefs;

    public ChangelogDialog(Context context, int changelogRes)
    {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.listColor = RgbColor.fromColor(
                DialogUtils.resolveThemeColor(
                        context, R.attr.colorChangelogList
                )
        ).toRgbString();

        this.dateColor = RgbColor.fromColor(
                DialogUtils.resolveThemeColor(
                        context, R.attr.colorChangelogDate
                )
        ).toRgbString();

        this.versionColor = RgbColor.fromColor(
                DialogUtils.resolveThemeColor(
                        context, R.attr.colorChangelogVersion
                )
        ).toRgbString();
    }


    /**
     * Reads the installed package's versionName; if the package manager cannot find this package,
     * returns an empty string instead.
     */
    public String getVersionName() {
        try {
            return this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    /**
     * Converts the raw changelog line by line: "$version X" becomes a heading "vX", "$date d/m/y"
     * a localised date line, "*" lines list items, and any other line closes an open list. Returns
     * null if reading fails. Trace in short mode: "$version 1.2", "$date 05/03/2020", "* Fix", "",
     * "$version 1.1" yields the 1.2 heading, its date and one item, then stops at the blank line.
     */
    public final String loadChangelog(boolean isFullChangelog) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder;
        String readLine;

        try {
            inputStream = context.getResources().openRawResource(R.raw.changelog);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            stringBuilder = new StringBuilder(buildStyle());
            // Set by the first version line; in short mode the first later line that is not a
            // heading, date or item ends reading.
            boolean versionSeen = false;
            boolean inList = false;
            while (true) {
                readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Trimming lets markers be indented and sends blank or whitespace-only lines to
                // the final branch.
                readLine = readLine.trim();
                if (readLine.startsWith("$version")) {
                    stringBuilder.append("<div class=\"version\">");
                    stringBuilder.append("v");
                    stringBuilder.append(readLine.replace("$version", "").trim());
                    stringBuilder.append("</div>\n");
                    versionSeen = true;
                } else if (readLine.startsWith("$date")) {
                    String date = readLine.replace("$date", "").trim();
                    try {
                        // Changelog dates must be written day/month/year, e.g. "05/03/2020" for 5
                        // March 2020.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN);
                        // Example: "05/03/2020" shows as "March 5, 2020" in an English locale.
                        readLine = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(simpleDateFormat.parse(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // On a malformed date, the text after the marker is shown unchanged rather
                        // than dropping the line.
                        readLine = date;
                        Log.e("Data format", "Errore nella formattazione della data: " + readLine.replace("$date", "").trim());
                    }
                    stringBuilder.append("<div class=\"date\">");
                    stringBuilder.append(readLine);
                    stringBuilder.append("</div>\n");
                } else if (readLine.startsWith("*")) {
                    // A <ul> is opened only on the first item of a run, so consecutive "*" lines
                    // share one list.
                    if (!inList) {
                        stringBuilder.append("<ul>\n");
                        inList = true;
                    }
                    stringBuilder.append("<li>");
                    // substring(1) drops the asterisk and the rest is trimmed again, so "*  Fix"
                    // gives "Fix".
                    stringBuilder.append(readLine.substring(1).trim());
                    stringBuilder.append("</li>\n");
                } else {
                    if (inList) {
                        stringBuilder.append("</ul>\n");
                        inList = false;
                    }
                    // Unless the full changelog is requested, stop after the first version block
                    if (!isFullChangelog && versionSeen) {
                        break;
                    }
                }
            }
            // Closes the body and html elements that buildStyle left open.
            stringBuilder.append("</body>\n</html>");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each close is attempted separately and its exception ignored, so one failure, or a
            // null reference when opening failed, does not skip the others.
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
            try {
                inputStreamReader.close();
            } catch (Exception e) {
            }
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        // Every '#' becomes the &num; entity, which renders the same character. The colours are
        // written as rgb(...), not hex, so the style block holds no '#' to corrupt.
        return stringBuilder.toString().replace("#", "&num;");
    }

    /**
     * Builds the page start: doctype, a style block and an open body element; loadChangelog
     * appends the content and closing tags. Links and version headings share versionColor, dates
     * use dateColor and list items listColor.
     */
    public final String buildStyle() {
        return "<!DOCTYPE html>\n<html>\n<head>\n<style type=\"text/css\">\n"
        +
                "a { color:"
        +
                this.versionColor
        +
                "; }\n.version {\ncolor:"
        +
                this.versionColor
        +
                ";\ntext-align:center;\nfont-weight:bold;\nmargin-top:2em;\nfont-size:1.1em;\n}\n.date {\ncolor:"
        +
                this.dateColor
        +
                ";\ntext-align:center;\nfont-size:0.8em;\n}\nli {\n" +
                "" +
                "font-size:0.95em;\ncolor:" +
                this.listColor
        +
                ";\nmargin-left:-1em;\n}\n</style>\n</head>\n<body>\n";
    }

    /**
     * Builds but does not show the dialog; isFullChangelog selects both the content (all versions
     * or only the first block) and the title. Any exception during construction yields null.
     */
    public final AlertDialog createDialog(boolean isFullChangelog) {
        try {
            LinearLayout linearLayout = new LinearLayout(this.context);
            WebView webView = new WebView(this.context);
            linearLayout.addView(webView);
            // A transparent background lets the dialog's own background show behind the HTML.
            webView.setBackgroundColor(Color.TRANSPARENT);

            try {
                // Software rendering is requested; if that throws, the error is logged and the
                // dialog is still built.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.loadDataWithBaseURL("file:///android_res/", loadChangelog(isFullChangelog), "text/html", "utf-8", null);
            String title = isFullChangelog ? this.context.getString(R.string.changelog_full_title) : this.context.getString(R.string.changelog_title);
            webView.setLongClickable(true);
            // Long presses are reported as handled by the shared listener, so the WebView's
            // default long-press handling does not run.
            webView.setOnLongClickListener(ConsumeLongClickListener.instance);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(title);
            builder.setView(linearLayout);
            builder.setCancelable(true);
            // Pressing OK stores the current versionName under "changelog_last_version".
            builder.setPositiveButton(this.context.getString(android.R.string.ok), new ChangelogSaveListener(this));
            // Only the short form gets a button that creates and shows a separate full-changelog
            // dialog.
            if (!isFullChangelog) {
                builder.setNegativeButton(R.string.changelog_show_full, new ShowFullChangelogListener(this));
            }
            return builder.create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
