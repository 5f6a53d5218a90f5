/*
 * Fetches a CSV list of available languages from a URL built from a string resource and hands it
 * to the translator main screen. onPreExecute creates a non-cancelable loading dialog while the
 * activity is alive, doInBackground reads the CSV on the worker thread into two index-aligned
 * lists, and onPostExecute dismisses the dialog and then either delivers both lists and enables
 * the next button or clears the spinner and disables that button. The listener must be an
 * ActivityTranslatorMain, because onPostExecute casts it.
 */
package app.translate;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.util.AppUtils;
import app.util.dialog.LoadingDialog;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.translatortoolx.activity.ActivityTranslatorMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LanguageListTask extends AsyncTask<Void, Void, List<String>> {
    /**
     * Held weakly so a pending task does not keep a closed activity alive; onPreExecute and
     * doInBackground re-check get() for null and finishing.
     */
    public final WeakReference<Activity> activity;
    public final LanguageListener listener;
    public LoadingDialog progressDialog;
    /**
     * Second-column values, filled on the worker thread and passed in onPostExecute as the zip
     * list for the listener.
     */
    public List<String> languages;

    public LanguageListTask(Activity activity, LanguageListener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        if (activity.get() != null && !activity.get().isFinishing()) {
            progressDialog = LoadingDialog.create(activity.get(), null, activity.get().getString(R.string.tr_ricerca_lingue));
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public List<String> doInBackground(Void... voids) {
        // Returning null here sends onPostExecute down the failure branch.
        if (activity.get() == null || activity.get().isFinishing()) return null;

        String csvUrl = activity.get().getString(R.string.tr_translate_folder) + "info.csv";
        BufferedReader bufferedReader = null;
        List<String> languageInfo = new ArrayList<>();
        languages = new ArrayList<>();

        try {
            URL url = new URL(csvUrl);
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;

            // Each csv row: first column is shown, second column is kept in languages
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(",")) {
                    // The -1 limit keeps trailing empty fields, so a row with a comma always
                    // yields at least two cells: "A," gives ["A", ""], and "A,b,c" keeps A and b
                    // but drops c.
                    String[] info = line.split(",", -1);
                    languageInfo.add(info[0]);
                    languages.add(info[1]);
                }
            }
            return languageInfo;
        } catch (MalformedURLException e) {
            Log.w("CercaLingue", "csvUrl non valido: " + csvUrl);
        } catch (IOException e) {
            Log.w("CercaLingue", "Errore di lettura file csv. File non trovato sul server o connessione assente");
        } catch (Exception e) {
            Log.w("CercaLingue", "Errore generico");
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) try {
                bufferedReader.close();
            } catch (IOException ignored) {}
        }

        return null;
    }

    @Override
    public void onPostExecute(List<String> languages) {
        try {
            // Dismissing after the dialog's window has gone throws IllegalArgumentException, which
            // is ignored here.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (IllegalArgumentException ignored) {}

        if (listener != null) {
            ActivityTranslatorMain main = (ActivityTranslatorMain) listener;
            if (languages != null && languages.size() != 0) {
                // The extra entry goes only into the names list, so that list ends one longer than
                // this.languages and its last entry has no zip counterpart.
                languages.add(String.format("%s %s", ">>", main.getString(R.string.tr_nuova_lingua)));
                listener.onLanguageListLoaded(languages, this.languages);
                main.nextButton.setEnabled(true);
            } else {
                main.showMessage(R.string.tr_attenzione, R.string.tr_impossibile_trovare_le_lingue);
                AppUtils.clearSpinner(main.languageSpinner);
                main.languageSpinner.setOnItemSelectedListener(null);
                main.nextButton.setEnabled(false);
                main.nextButton.setOnClickListener(null);
            }
        }
    }

    public interface LanguageListener {
        /** The names shown (the new-language entry last) and the zip names, index-aligned. */
        void onLanguageListLoaded(List<String> languageNames, List<String> zipPaths);
    }
}
