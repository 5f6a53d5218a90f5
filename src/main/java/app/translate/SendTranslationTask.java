/*
 * Prepares a translation for sending. On a background thread it rebuilds a per-project send folder
 * under the app's private files directory, writes a translated copy of each listed source file
 * that has a saved translation, counts total, counted and untranslated values, and writes a
 * meta.txt summary. The resulting Stats object passes to onPostExecute, which dismisses the
 * loading dialog created in onPreExecute. It then either warns the user or asks for confirmation,
 * handing the stats to ZipArchiveClickListener on OK. A null result from the background step means
 * some file or the summary could not be produced, and the weakly held activity is rechecked at the
 * start of each callback.
 */
package app.translate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendTranslationTask extends AsyncTask<Void, Void, Object> {
    public final TranslationFile translationFile;
    public final List<String> fileNames;
    public final File sourceDir;
    public final String folderName;
    /**
     * When true, every file is treated as new, so all of its values enter the counted total that
     * the percentage is based on.
     */
    public final boolean countAll;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it stays null if the activity was
     * already gone before execution.
     */
    public LoadingDialog progressDialog;
    public final WeakReference<Activity> activityRef;
    public final UploadTask.UploadListener callback;
    /**
     * Assigned in doInBackground to the emptied per-project folder, which then holds the rewritten
     * XML files and meta.txt.
     */
    public File sendFolder;
    /**
     * Package name and version are read in the constructor while a strong activity reference is at
     * hand, then written into meta.txt.
     */
    public String packageName;
    public String appVersion;

    /**
     * Renders a millisecond timestamp as a full English date, with weekday and month name, in the
     * device's default time zone; any formatting failure falls back to the text Invalid date.
     */
    public final String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.ENGLISH);
        try {
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "Invalid date";
        }
    }

    /**
     * A missing package entry leaves the version empty, so meta.txt then shows a blank App
     * version.
     */
    public SendTranslationTask(Activity activity, String folderName, boolean countAll, TranslationFile translationFile, List<String> fileNames, File sourceDir, UploadTask.UploadListener callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.translationFile = translationFile;
        this.fileNames = fileNames;
        this.sourceDir = sourceDir;
        this.folderName = folderName;
        this.countAll = countAll;
        packageName = activity.getPackageName();
        PackageManager packageManager = activity.getPackageManager();
        String version;
        try {
            version = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        appVersion = version;
    }

    @Override
    public Object doInBackground(Void... voids) {
        // Returns null without touching any files when the activity is gone or finishing;
        // onPostExecute checks the same condition and then does nothing.
        if(activityRef.get() == null || activityRef.get().isFinishing()) return null;
        // Folders are created one level at a time with mkdir, so each parent must exist first; any
        // failure aborts the task with an unchecked exception.
        File appDir = new File(activityRef.get().getFilesDir(), "TranslateTool");
        if(!appDir.exists()) {
            if(!appDir.mkdir())
                throw new RuntimeException("Impossibile creare la cartella " + appDir.toString());
        }
        File sendDir = new File(appDir, "SendFolder");
        if(!sendDir.exists()) {
            if(!sendDir.mkdir())
                throw new RuntimeException("Impossibile creare la cartella " + sendDir.toString());
        }
        sendFolder = new File(sendDir, folderName);
        if(!sendFolder.exists()) {
            if(!sendFolder.mkdir())
                throw new RuntimeException("Impossibile creare la cartella " + sendFolder.toString());
        } else {
            // An existing send folder has its direct entries deleted so only files written by this
            // run remain; an entry that cannot be deleted aborts the task.
            for(File file : sendFolder.listFiles()) {
                if(!file.delete())
                    throw new RuntimeException("Impossibile eliminare il file " + file.toString());
            }
        }
        // The in-memory translation is saved under the project folder before the loop loads
        // per-file translations by name.
        translationFile.save(activityRef.get(), folderName);
        int totalCount = 0, untranslatedCount = 0, countedValues = 0;

        for(String value : fileNames) {
            // Each name maps to a source file named name.xml.txt in sourceDir, and the same file
            // name keys the saved translation; a null load selects the count-only path below.
            String xmlFilename = value + ".xml.txt";
            File sourceXml = new File(sourceDir, xmlFilename);
            TranslationFile trFile = TranslationFile.load(activityRef.get(), folderName, xmlFilename);
            Stats fileStats = null;
            if(trFile == null) {
                FileInputStream is = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    is = new FileInputStream(sourceXml);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                    String line;
                    int fileTotalCount = 0;
                    while((line = br.readLine()) != null) {
                        line = line.trim();
                        // A trimmed line counts as one value only when the whole line is a
                        // single-line string element, optionally followed by trailing text, or a
                        // single item element; for example <string name="ok">OK</string> counts 1,
                        // while a string split across lines counts 0.
                        Pattern stringRegex = Pattern.compile("<string name=\"(.+?)\".*?>(.*?)</string>(.*+)");
                        Matcher matcher = stringRegex.matcher(line);
                        if(matcher.matches()) {
                            fileTotalCount++;
                        } else if(line.matches("<item>(.*?)</item>")) {
                            fileTotalCount++;
                        }
                    }
                    int fileCountedValues = 0;
                    int fileUntranslatedCount = 0;
                    // With no saved translation, a new file has all its values counted and
                    // untranslated, so 12 matching lines give Stats(12, 12, 12); any other file
                    // adds its total but 0 counted and 0 untranslated, leaving the percentage
                    // unchanged.
                    if(isNewFile(sourceXml)) {
                        fileCountedValues = fileTotalCount;
                        fileUntranslatedCount = fileTotalCount;
                    }
                    fileStats = new Stats(fileTotalCount, fileUntranslatedCount, fileCountedValues);
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        br.close();
                    } catch(Exception e) {
                    }
                    try {
                        isr.close();
                    } catch(Exception e) {
                    }
                    try {
                        is.close();
                    } catch(Exception e) {
                    }
                }
            } else {
                // The translated copy takes the saved translation's xmlName and is written inside
                // sendFolder.
                File resultXml = new File(sendFolder, trFile.xmlName);
                boolean isNewFile = isNewFile(sourceXml);
                FileInputStream is = null;
                FileOutputStream os = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                OutputStreamWriter osr = null;
                try {
                    is = new FileInputStream(sourceXml);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                    // If the file already exists, throw null raises a NullPointerException that
                    // the catch below logs, leaving fileStats null so the whole task returns null.
                    if(resultXml.createNewFile()) {
                        os = new FileOutputStream(resultXml);
                    } else throw null;
                    // No charset is given, so the writer uses the platform default charset.
                    osr = new OutputStreamWriter(os);
                    // inArray stays true from a string-array opening line until its closing tag;
                    // that closing line is then dropped because the whole array was already
                    // written with the opening tag.
                    boolean inArray = false;
                    String last;
                    int fileValuesCount = 0, fileUntranslatedCount = 0, fileCountedValues = 0;
                    // These patterns are used with find, so an element may sit anywhere on the
                    // trimmed line, unlike the whole-line matches used in the count-only path.
                    Pattern regexString = Pattern.compile("<string name=\"(.+?)\".*?>(.*?)</string>(.*+)");
                    Pattern regexArray = Pattern.compile("<string-array name=\"(.+?)\".*?>");
                    while((last = br.readLine()) != null) {
                        String trimmed = last.trim();
                        Matcher matcherString = regexString.matcher(trimmed);
                        Matcher matcherArray = regexArray.matcher(trimmed);
                        // The array items have already been written together with the opening tag
                        if(inArray) {
                            if(trimmed.contains("</string-array>")) {
                                inArray = false;
                                continue;
                            }
                        }
                        // Every string element of a new file is counted, even when it is skipped
                        // below. A string with no saved entry is left out without being counted
                        // untranslated, while an entry lacking a translation is left out and
                        // counted untranslated.
                        if(matcherString.find()) {
                            if(isNewFile)
                                fileCountedValues++;
                            String normal = matcherString.group(1);
                            TranslationEntry entry = trFile.strings.get(normal);
                            if(entry == null)
                                continue;
                            String traduzione = entry.translation;
                            if(traduzione == null) {
                                fileUntranslatedCount++;
                                continue;
                            }
                            // The rewritten line keeps only the name attribute, drops any trailing
                            // text captured by the third group, and ends with CRLF.
                            osr.write(String.format(Locale.ENGLISH, "    <string name=\"%s\">%s</string>\r\n", normal, traduzione));
                        } else if(matcherArray.find()) {
                            String arrayName = matcherArray.group(1);
                            // For new files, the counted total grows by the number of items in the
                            // saved translation's array, not by the item lines in the source.
                            List<TranslationEntry> arrays = trFile.arrays.get(arrayName);
                            if(isNewFile)
                                fileCountedValues += arrays.size();
                            // When hasValues is true, the array is written whole, filling
                            // untranslated items with the source value; otherwise it is omitted
                            // and all of its items count as untranslated. For example, three items
                            // with one translation write three items and add 2 untranslated.
                            if(trFile.hasValues(arrayName)) {
                                osr.write(String.format(Locale.ENGLISH, "    <string-array name=\"%s\">\r\n", arrayName));
                                for(TranslationEntry array : arrays) {
                                    String traduzione = array.translation;
                                    String toWrite;
                                    if(traduzione != null) {
                                        toWrite = String.format(Locale.ENGLISH, "        <item>%s</item>\r\n", traduzione);
                                    } else {
                                        toWrite = String.format(Locale.ENGLISH, "        <item>%s</item>\r\n", array.value);
                                        fileUntranslatedCount++;
                                    }
                                    osr.write(toWrite);
                                }
                                osr.write("    </string-array>\r\n");
                            } else fileUntranslatedCount += arrays.size();
                            // Set even when the array was omitted, so its source closing tag is
                            // still dropped.
                            inArray = true;
                        } else if(!trimmed.matches("<item>(.*?)</item>")) {
                            osr.write(last);
                            osr.write("\r\n");
                        }
                    }
                    osr.flush();
                    // Here the total comes from the saved translation's size rather than from the
                    // source lines, unlike the count-only path.
                    fileStats = new Stats(trFile.size(), fileUntranslatedCount, fileCountedValues);
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        osr.close();
                    } catch(Exception e) {
                    }
                    try {
                        os.close();
                    } catch(Exception e) {
                    }
                    try {
                        br.close();
                    } catch(Exception e) {
                    }
                    try {
                        isr.close();
                    } catch(Exception e) {
                    }
                    try {
                        is.close();
                    } catch(Exception e) {
                    }
                }
            }
            // A single file that produced no stats makes the whole task return null, so no summary
            // is written.
            if(fileStats != null) {
                totalCount += fileStats.total;
                untranslatedCount += fileStats.untranslated;
                countedValues += fileStats.counted;
            } else return null;
        }

        Stats stats = new Stats(totalCount, untranslatedCount, countedValues);

        // Translator details come from the shared TranslateTool preferences; a missing entry is
        // written as the text null through string concatenation.
        SharedPreferences sharedPreferences = activityRef.get().getSharedPreferences("TranslateTool", Context.MODE_PRIVATE);
        String traductorName = sharedPreferences.getString("nome_traduttore", null);
        String traductorEmail = sharedPreferences.getString("mail_traduttore", null);
        String traductorCountry = sharedPreferences.getString("paese_traduttore", null);

        // The start time is stored per project; a missing value defaults to 0, which formats as
        // the epoch's day.
        sharedPreferences = activityRef.get().getSharedPreferences("TranslateTool_" + folderName, Context.MODE_PRIVATE);
        long startDateMS = sharedPreferences.getLong("data_inizio_traduzione", 0);
        String startDate = formatDate(startDateMS);

        File metaFile = new File(sendFolder, "meta.txt");

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            metaFile.createNewFile();
            fos = new FileOutputStream(metaFile);
            osw = new OutputStreamWriter(fos);
            osw.write("Translator: " + traductorName + "\r\n");
            osw.write("E-mail: " + traductorEmail + "\r\n");
            osw.write("Country: " + traductorCountry + "\r\n");
            osw.write("Package: " + packageName + "\r\n");
            osw.write("App version: " + appVersion + "\r\n");
            osw.write("Start date: " + startDate + "\r\n");
            osw.write("End date: " + formatDate(System.currentTimeMillis()) + "\r\n");
            osw.write("\r\n");
            // For example, counted 40 and untranslated 10 write Translated: 75% and Untranslated
            // strings: 10/40.
            osw.write("Translated: " + stats.translatedPercent() + "%\r\n");
            osw.write("Untranslated strings: " + String.format(Locale.ENGLISH, "%s/%s\r\n", stats.untranslated, stats.counted));
            osw.flush();
        } catch(Exception e) {
            e.printStackTrace();
            // A failure while writing the summary returns null, which onPostExecute reports with
            // the upload error message.
            return null;
        } finally {
            try {
                osw.close();
            } catch(Exception e) {
            }
            try {
                fos.close();
            } catch(Exception e) {
            }
        }

        return stats;
    }

    @Override
    public void onPostExecute(Object o) {
        Stats stats = (Stats)o;
        // Dismissal is wrapped because dismissing a dialog whose window is no longer attached can
        // throw IllegalArgumentException; it runs before the activity check so the dialog is
        // closed whenever possible.
        try {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch(IllegalArgumentException e) {}
        if(activityRef.get() == null || activityRef.get().isFinishing()) return;
        // A send folder that could not be built is reported like a failed upload.
        if(stats == null) {
            new AlertDialog.Builder(activityRef.get()).setTitle(R.string.tr_attenzione)
                    .setMessage(R.string.tr_upload_errore).setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        // Below 30 percent, the user sees only a warning with no way to continue. For example,
        // counted 100 and untranslated 71 give 29 and stop here, while counted 0 always passes as
        // 100.
        if(stats.translatedPercent() < 30) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
            builder.setTitle(R.string.tr_attenzione);
            builder.setMessage(R.string.tr_traduzione_inferiore_a_percentuale);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
            return;
        }
        String msg;
        String titolo;
        if(stats.untranslated == -1) {
            msg = "Error...";
            titolo = activityRef.get().getString(R.string.tr_translator_tool);
        } else if(stats.untranslated == 0) {
            msg = activityRef.get().getString(R.string.tr_inviare_traduzione);
            titolo = activityRef.get().getString(R.string.tr_translator_tool);
        } else {
            String toFormat = activityRef.get().getString(R.string.tr_traduzione_incompleta_msg);
            msg = String.format(toFormat, String.valueOf(stats.untranslated));
            titolo = activityRef.get().getString(R.string.tr_attenzione);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setTitle(titolo)
               .setMessage(msg)
               .setPositiveButton(android.R.string.ok, new ZipArchiveClickListener(this, stats))
               .setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onPreExecute() {
        // When the activity is gone, progressDialog stays null, which onPostExecute tolerates;
        // otherwise the loading dialog is made non-cancelable.
        if(activityRef.get() == null || activityRef.get().isFinishing()) return;
        progressDialog = LoadingDialog.create(activityRef.get(), null, activityRef.get().getString(R.string.tr_caricamento));
        progressDialog.setCancelable(false);
    }

    // Base files and "count all" mode count every value, translated or not
    public final boolean isNewFile(File file) {
        // A null file is never new, even in countAll mode; otherwise a name starting with
        // new_strings or new_arrays qualifies.
        if(file == null) return false;
        return file.getName().startsWith("new_strings") || file.getName().startsWith("new_arrays") || countAll;
    }

    /**
     * Run totals: all values seen, untranslated values, and counted values, which form the
     * percentage's denominator; a file adds to counted only when it is treated as new.
     */
    public static class Stats {
        public int total;
        public int untranslated;
        public int counted;

        public Stats(int total, int untranslated, int counted) {
            this.total = total;
            this.untranslated = untranslated;
            this.counted = counted;
        }

        public int translatedPercent() {
            // With no counted values there is nothing to measure, so the result is 100; otherwise
            // the translated share is floored, for example counted 7 and untranslated 2 give
            // floor(500 / 7) = 71.
            if(counted == 0) return 100;
            return (int)Math.floor((counted - untranslated) * 100.0 / counted);
        }
    }
}
