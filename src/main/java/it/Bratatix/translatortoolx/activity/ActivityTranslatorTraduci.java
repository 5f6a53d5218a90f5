/*
 * Lets the user translate a language's string entries one at a time. A spinner picks a source
 * file, the arrow buttons step through its entries, and each edit is escaped and written into the
 * in-memory TranslationFile. Choosing a file loads it on a background thread: first from the
 * language's saved copy when the session has unsent edits, otherwise from the extracted English or
 * localized folder. Session state lives in a SharedPreferences store named after the language.
 * onPause writes the file list and folders, and onCreate restores them, or clears an expired or
 * broken session and starts a download. Moving with the arrows, switching file, pausing and
 * sending each call salvaTraduzione on the current position first, so the visible edit reaches
 * traduzione.
 */
package it.Bratatix.translatortoolx.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.device.FileUtils;
import app.translate.SendTranslationTask;
import app.translate.TranslationDownloader;
import app.translate.TranslationEntry;
import app.translate.TranslationFile;
import app.translate.UploadTask;
import app.util.listener.BaseActivity;
import app.util.AppUtils;
import app.util.dialog.LoadingDialog;
import app.ui.util.DialogUtils;
import app.ui.util.LocaleUtils;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityTranslatorTraduci extends BaseActivity implements
        TranslationDownloader.DownloadListener, UploadTask.UploadListener {

    public static final int DEFAULT_INDEX = 0;

    public SharedPreferences prefs;
    /**
     * zipTraduzioneDaModificare comes from the "zip_traduzione" extra. When it is non-null,
     * entries are read from the localized folder with the English folder alongside and sent as
     * non-English. When it is null, the English files themselves are edited. nomeLingua names both
     * the preference store and the saved parcel directory.
     */
    public String zipTraduzioneDaModificare, nomeLingua;

    /**
     * Folders holding the extracted files, each named as a spinner item plus ".xml.txt". The
     * localized one is set only when a translation zip is being modified.
     */
    public File cartellaDestInglese, cartellaDestLocalizzata;
    /**
     * Spinner entries without the ".xml.txt" suffix, persisted as a JSON array under
     * "lista_files_xml".
     */
    public List<String> listaFileSelezionabili;
    /**
     * Turns true once salvaTraduzione stores an edit. It makes file switches and onStop write the
     * saved copy, makes loading prefer that copy, and gates sending.
     */
    public boolean daInviare;
    /**
     * When already true at startup, the download starts without the new-session confirmation.
     */
    public boolean attesaAggiornamento;

    /**
     * Entries of the file selected in the spinner. It is null before anything loads, and showEntry
     * closes the screen if it is still null.
     */
    public TranslationFile traduzione;

    public ImageButton avantiButton, indietroButton;
    public TextView positionTextView, groupTitleTextView, keyTextView, commentoTextView;
    public EditText testoOriginaleEditText, testoTradottoEditText;
    public Spinner fileSpinner;

    /**
     * Zero-based index of the shown entry within traduzione; the position label shows it plus one.
     */
    public int posizioneAttuale = 0;
    public boolean apriUltimaPosizione;
    /**
     * Translation text as it was when the entry was shown; salvaTraduzione skips the entry when
     * the trimmed edit equals it.
     */
    public String traduzioneCaricata;
    public LoadingDialog dialog;
    public AdapterView.OnItemSelectedListener fileSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //Salva traduzione e carica nuovo file
            dialog = LoadingDialog.create(ActivityTranslatorTraduci.this, null, getString(R.string.tr_caricamento));
            // Loading runs off the UI thread; only the entry display is posted back through
            // runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    // Order matters: the current entry is saved into the old traduzione before it
                    // is replaced, so the last edit lands in the file being left.
                    salvaTraduzione(posizioneAttuale);
                    if (daInviare && traduzione != null) {
                        // Writes the old file's entries to the language's saved copy, which
                        // clearSession deletes along with the parcel directory.
                        traduzione.save(ActivityTranslatorTraduci.this, nomeLingua);
                    }
                    String nomeFile = fileSpinner.getSelectedItem().toString() + ".xml.txt";
                    // With unsent edits the saved copy is tried first. When it gives null, the
                    // file is read from the extracted folder instead.
                    if (daInviare)
                        traduzione = TranslationFile.load(ActivityTranslatorTraduci.this, nomeLingua, nomeFile);
                    //Carica traduzione
                    if (!daInviare || traduzione == null) {
                        // Modifying a translation reads the localized file with the English folder
                        // passed along; otherwise the English file is read with no second folder.
                        if (zipTraduzioneDaModificare != null) {
                            traduzione = FileUtils.readTranslationFile(new File(cartellaDestLocalizzata,
                                    nomeFile), cartellaDestInglese);
                        } else {
                            traduzione = FileUtils.readTranslationFile(new File(
                                    cartellaDestInglese,
                                    nomeFile), null);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set by indietroClickListener when moving back across files, so the
                            // previous file opens on its last entry. On an empty file this gives
                            // -1, which showEntry treats as no entry; with no translation read
                            // showEntry closes the screen.
                            if (apriUltimaPosizione) {
                                posizioneAttuale = traduzione != null ? traduzione.size() - 1 : 0;
                                apriUltimaPosizione = false;
                            } else {
                                posizioneAttuale = 0;
                            }
                            showEntry(posizioneAttuale);
                        }
                    });
                    // The loading dialog is closed from the worker thread right after the display
                    // task is posted, without waiting for that task to run.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }.start();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * Fills the form for entry position of traduzione, or clears and disables it when getEntry
     * gives null. The arrow buttons are computed from posizioneAttuale, not from position, so
     * callers set the field first, as every caller here does.
     */
    public void showEntry(int position) {
        if (traduzione == null) {//No traduzione
            finish();
        } else {
            TranslationEntry voce = traduzione.getEntry(position);
            if (voce != null) {
                groupTitleTextView.setText(voce.group);
                // Example: position 2 of a 10-entry file shows "(3/10)".
                positionTextView.setText(String.format(Locale.ENGLISH, "(%d/%d)",
                        position + 1, traduzione.size()));
                keyTextView.setText(String.format("%s %s",
                        getString(R.string.tr_chiave_xml), voce.key));
                testoOriginaleEditText.setText(voce.value);
                testoTradottoEditText.setText(voce.translation);
                testoTradottoEditText.setEnabled(true);
                testoTradottoEditText.setSelection(testoTradottoEditText.getText().toString().length());
                // Remembered so salvaTraduzione can tell an untouched entry from an edited one.
                traduzioneCaricata = voce.translation;

                if (voce.comment != null) {
                    commentoTextView.setVisibility(View.VISIBLE);
                    commentoTextView.setText(voce.comment);
                } else {
                    commentoTextView.setVisibility(View.GONE);
                }

                //Note aggiuntive
                if (commentoTextView.getVisibility() == View.GONE) {
                    String commento = null;
                    String valueOriginale = testoOriginaleEditText.getText().toString();
                    if (valueOriginale.contains("\\n")) {
                        commento = "The \\n character is a new line.";
                    } else if (valueOriginale.contains("%s")) {
                        commento = "The %s character is a placeholder. Do not remove this." +
                          " This will be replaced by text or by numbers.";
                    }
                    if (commento != null) {
                        commentoTextView.setText(commento);
                        commentoTextView.setVisibility(View.VISIBLE);
                    }
                }

                //Se è maiuscola, consigliare maiuscole
                if (voce.value != null && !voce.value.isEmpty() && Character.isUpperCase(voce.value.charAt(0))) {
                    testoTradottoEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                      | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                      | InputType.TYPE_CLASS_TEXT);
                } else {
                    testoTradottoEditText.setInputType(
                      InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_CLASS_TEXT);
                }

            } else {
                clearFields();
            }
            // An empty file still shows the cleared form and warns with a toast, and the user can
            // still move on with the arrows.
            if (traduzione.size() == 0) {
                AppUtils.makeColoredToast(this,
                        getString(R.string.tr_il_file_non_contiene_stringhe_da_tradurre),
                        Toast.LENGTH_LONG).show();
            }
            // Back stays enabled while an earlier entry or an earlier file exists; on the first
            // file at entry 0 it is disabled.
            if (fileSpinner.getSelectedItemPosition() > 0 || posizioneAttuale > 0) {
                indietroButton.setEnabled(true);
            } else {
                indietroButton.setEnabled(false);
            }
            // Forward is disabled only on the last file at its last entry. In an empty file
            // size()-1 is -1, so on the last file it is disabled.
            if (fileSpinner.getSelectedItemPosition() < fileSpinner.getAdapter().getCount() - 1
              || posizioneAttuale < traduzione.size() - 1) {
                avantiButton.setEnabled(true);
            } else {
                avantiButton.setEnabled(false);
            }
        }
    }

    /**
     * Reads the language and the optional zip from the intent and binds the views. It then expires
     * a session older than seven days, and either restores a session with unsent edits or starts a
     * download.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_activity_traduzione);

        nomeLingua = getIntent().getStringExtra("nome_lingua");
        zipTraduzioneDaModificare = getIntent().getStringExtra("zip_traduzione");

        TextView linguaTraduzioneTextView = findViewById(R.id.linguaTraduzioneTextView);
        linguaTraduzioneTextView.setText(String.format("%s%s", nomeLingua, ":"));
        if (LocaleUtils.isRtl(this)) {
            linguaTraduzioneTextView.setGravity(Gravity.RIGHT);
        }
        avantiButton = findViewById(R.id.avantiButton);
        indietroButton = findViewById(R.id.indietroButton);
        groupTitleTextView = findViewById(R.id.titoloRaggruppamentoTextView);
        commentoTextView = findViewById(R.id.commentoTextView);
        testoOriginaleEditText = findViewById(R.id.testoOriginaleEditText);
        testoTradottoEditText = findViewById(R.id.testoTradottoEditText);
        keyTextView = findViewById(R.id.chiaveTextView);
        fileSpinner = findViewById(R.id.fileSpinner);
        positionTextView = findViewById(R.id.posizioneTextView);

        //Sessione
        prefs = getSharedPreferences("TranslateTool_" + nomeLingua, MODE_PRIVATE);

        //Controlla durata sessione
        long oggi = System.currentTimeMillis();
        // With no stored start date the default is now, so the duration is 0 and the session
        // counts as fresh.
        long dataInizioSessione = prefs.getLong("data_inizio_traduzione", oggi);
        long durataSessione = oggi - dataInizioSessione;
        // 604,800,000 ms, small enough for the int arithmetic before it is widened to long.
        long maxDurataSessione = 7 * 24 * 60 * 60 * 1000;
        long differenza = maxDurataSessione - durataSessione;

        // clearSession removes "da_inviare" before it is read below, so an expired session falls
        // through to a new download.
        if (differenza < 0)//Più di 7 giorni
        {
            clearSession();
        }

        daInviare = prefs.getBoolean("da_inviare", false);
        attesaAggiornamento = prefs.getBoolean("attesa_aggiornamento", false);

        // Without unsent edits, a fresh session asks for confirmation before downloading; when
        // attesaAggiornamento is set, the download starts at once.
        if (!daInviare) {
            if (!attesaAggiornamento) {
                //Mostra conferma download zip
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTranslatorTraduci.this);
                builder.setTitle(R.string.tr_translator_tool);
                builder.setMessage(getString(R.string.tr_nuova_sessione,
                        String.valueOf(7)));
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createDownloadTask().execute();
                            }
                        });
                builder.create().show();
            } else {
                createDownloadTask().execute();
            }
        } else {
            //Ripristina sessione precedente
            try {
                // A missing folder string makes new File(null) throw NullPointerException, which
                // the catch below turns into a toast and a fresh download.
                cartellaDestInglese = new File(prefs.getString("dest_folder_inglese", null));
                String nomeCartellaLocalizzata = prefs.getString("dest_folder_localizzato", null);
                // The localized folder is restored only when a translation zip is being modified;
                // otherwise it stays null.
                if (zipTraduzioneDaModificare != null) {
                    cartellaDestLocalizzata = new File(nomeCartellaLocalizzata);
                }
                String jsonArrayFiles = prefs.getString("lista_files_xml", null);
                List<String> listaFiles = new ArrayList<>();
                // A malformed list is ignored and leaves the file list empty.
                try {
                    JSONArray jsonArray = new JSONArray(jsonArrayFiles);
                    for (int i = 0; i < jsonArray.length(); i++)
                        listaFiles.add(jsonArray.getString(i));
                } catch (JSONException e) {
                }
                listaFileSelezionabili = listaFiles;

                //Spinner
                fileSpinner.setOnItemSelectedListener(fileSelectedListener);
                AppUtils.popola(fileSpinner, listaFileSelezionabili);

                //Pulsanti
                avantiButton.setOnClickListener(avantiClickListener);
                indietroButton.setOnClickListener(indietroClickListener);

                // Days left, counting a started day as a whole one. Example: 2.5 days left is
                // 216,000,000 ms, which gives 1 + 2 = 3.
                String testo = getString(R.string.tr_giorni_rimanenti,
                        String.valueOf((int) (1 + (differenza / (1000 * 60 * 60 * 24)))));
                DialogUtils.showAlert(this, getString(R.string.tr_translator_tool), testo);

            } catch (Exception ex) {
                // Any failure while restoring shows an error toast and downloads anew.
                AppUtils.makeColoredToast(this,
                    getString(R.string.tr_errore_ripristino_dati), Toast.LENGTH_LONG).show();
                createDownloadTask().execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus are inflated into the same Menu, so their items appear together.
        getMenuInflater().inflate(R.menu.tr_menu_traduci, menu);
        getMenuInflater().inflate(R.menu.tr_general_menu, menu);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause runs before this and puts the visible edit into traduzione, so the copy written
        // here includes it.
        if (daInviare && traduzione != null) {
            traduzione.save(this, nomeLingua);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The visible edit is stored before sending so it is part of the upload.
        if (id == R.id.inviaTraduzione) {
            //Invia traduzione
            salvaTraduzione(posizioneAttuale);
            if (daInviare) {
                File destFolder;
                boolean isInglese;
                // Modifying a translation sends the localized folder as non-English; otherwise the
                // English folder is sent with isInglese true.
                if (zipTraduzioneDaModificare != null) {
                    destFolder = cartellaDestLocalizzata;
                    isInglese = false;
                } else {
                    destFolder = cartellaDestInglese;
                    isInglese = true;
                }
                new SendTranslationTask(ActivityTranslatorTraduci.this, nomeLingua,
                        isInglese, traduzione, listaFileSelezionabili, destFolder,
                        ActivityTranslatorTraduci.this).execute();
            } else {
                showMessage(R.string.tr_attenzione, R.string.tr_nessuna_traduzione);
            }
            return true;
        } else if (id == R.id.forzaDownload) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tr_forza_download);
            builder.setMessage(R.string.tr_forza_download_msg);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Wipes the session and saved copies and drops the in-memory file, so
                            // onStop saves nothing stale while the forced download runs.
                            clearSession();
                            daInviare = false;
                            traduzione = null;
                            TranslationDownloader dt = createDownloadTask();
                            dt.forceDownload = true;
                            dt.execute();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
            return true;
        } else if (id == R.id.vaiAPosizione) {
            if (traduzione != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View vista = LayoutInflater.from(this).inflate(R.layout.tr_posizione_input_dialog, null);
                ((TextView) vista.findViewById(R.id.titolo_textview))
                  .setText(String.format(Locale.ENGLISH, "%s (%d-%d)",
                    getString(R.string.tr_vai_a_posizione),
                    1, traduzione.size()));
                final EditText inputEditText = vista.findViewById(R.id.input_edittext);
                builder.setView(vista);
                builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                int posizioneInserita = Integer.parseInt(inputEditText.getText().toString());
                                // Input is 1-based, matching the label: entering 5 shows index 4.
                                // With an empty file every number is rejected, and non-numbers
                                // give the same toast.
                                if (posizioneInserita <= 0 || posizioneInserita > traduzione.size()) {
                                    AppUtils.makeColoredToastFromRes(
                                      ActivityTranslatorTraduci.this,
                                      R.string.tr_posizione_non_valida,
                                      Toast.LENGTH_LONG).show();
                                } else {
                                    posizioneAttuale = posizioneInserita - 1;
                                    showEntry(posizioneAttuale);
                                }
                            } catch (NumberFormatException ignored) {
                                AppUtils.makeColoredToastFromRes(
                                  ActivityTranslatorTraduci.this,
                                  R.string.tr_posizione_non_valida,
                                  Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the visible edit into traduzione before the session flags are written.
        salvaTraduzione(posizioneAttuale);//Salva traduzione prima di uscire

        //Salva sessione
        SharedPreferences.Editor editor = prefs.edit();
        // The flag and folders go through this editor, applied only when daInviare holds; the file
        // list is applied through its own editor.
        editor.putBoolean("da_inviare", daInviare);
        if (daInviare) {
            JSONArray jsonArray = new JSONArray();
            for (String nomeFile : listaFileSelezionabili) {
                jsonArray.put(nomeFile);
            }
            prefs.edit().putString("lista_files_xml", jsonArray.toString()).apply();
            // Assumes cartellaDestInglese is set whenever edits exist.
            editor.putString("dest_folder_inglese", cartellaDestInglese.toString());
            if (cartellaDestLocalizzata != null)
                editor.putString("dest_folder_localizzato", cartellaDestLocalizzata.toString());
            editor.apply();
        }
    }

    /**
     * Escapes the edited text and writes it into entry indiceTraduzione, then marks the session as
     * having unsent edits. It returns without change when the trimmed text is empty, unchanged
     * since loading, or no file is loaded.
     */
    public final void salvaTraduzione(int indiceTraduzione) {
        /* Esegue l'escaping del valore (e gestisce i placeholder) */
        String nuovoValue = testoTradottoEditText.getText().toString().trim();

        //Controlla se non è vuoto o se la traduzione è cambiata
        if (nuovoValue.isEmpty() || nuovoValue.equals(traduzioneCaricata))
            return;

        if (traduzione == null)
            return;

        //Escaping
        nuovoValue = nuovoValue
          .replaceAll("[\\n\\r]", "\\\\n")
          .replace("...", "…");
        // Typed line breaks are now the two characters backslash and n, and "..." is a single
        // ellipsis. Example: typing It's <b> & "x" yields It\'s &lt;b&gt; &amp; \"x\".
        StringBuilder nuovoValueBuilder = new StringBuilder();
        boolean backslash = false;
        for (int i = 0; i < nuovoValue.length(); i++) {
            // Per character: a backslash is held and decides the next char; backslash+n stays
            // "\n", a quote becomes \' or \", &, < and > become entities (an & that already starts
            // one, as in a loaded translation, is kept), any other char after a backslash gets a
            // doubled backslash. A trailing backslash at the end of the text is dropped.
            char next = nuovoValue.charAt(i);
            switch (next) {
                // Re-saving already escaped text keeps it stable: in Don\'t the backslash is held,
                // the quote emits \' again, and the result is Don\'t.
                case '\\':
                    backslash = true;
                    break;
                case '<':
                    nuovoValueBuilder.append("&lt;");
                    backslash = false;
                    break;
                case '>':
                    nuovoValueBuilder.append("&gt;");
                    backslash = false;
                    break;
                case 'n':
                    if (backslash)
                        nuovoValueBuilder.append("\\n");
                    else
                        nuovoValueBuilder.append("n");
                    backslash = false;
                    break;
                //Xml escaping
                case '\'':
                    nuovoValueBuilder.append("\\'");
                    backslash = false;
                    break;
                case '&':
                    // The match looks at the rest of the text from this &: "&amp;x" keeps its &,
                    // while "& x" becomes "&amp; x".
                    nuovoValueBuilder.append(nuovoValue.substring(i)
                      .matches("(?s)&(amp|lt|gt|quot|apos|#\\d+|#x\\p{XDigit}+);.*") ? "&" : "&amp;");
                    backslash = false;
                    break;
                case '"':
                    nuovoValueBuilder.append("\\\"");
                    backslash = false;
                    break;
                default:
                    if (backslash)
                        nuovoValueBuilder.append("\\\\");
                    nuovoValueBuilder.append(next);
            }
        }
        nuovoValue = nuovoValueBuilder.toString();

        final TranslationEntry entry = traduzione.getEntry(indiceTraduzione);
        if (entry != null)
            entry.translation = nuovoValue;
        // Stays true until a forced download resets it or a new session reads it back as false.
        daInviare = true;
    }

    /**
     * Blanks the form and disables the translation field; with that field empty, salvaTraduzione
     * returns early.
     */
    public final void clearFields() {
        groupTitleTextView.setText(null);
        positionTextView.setText(null);
        keyTextView.setText(null);
        testoOriginaleEditText.setText(null);
        testoTradottoEditText.setText(null);
        testoTradottoEditText.setEnabled(false);
        commentoTextView.setText(null);
        traduzioneCaricata = null;
    }

    /**
     * Removes the session keys and deletes the language's saved parcel directory; commit writes
     * the removal before returning.
     */
    @SuppressLint("ApplySharedPref")
    public final void clearSession() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("data_inizio_traduzione");
        editor.remove("da_inviare");
        editor.remove("dest_folder_inglese");
        editor.remove("dest_folder_localizzato");
        SessionUtils.deleteRecursively(TranslationFile.getParcelDir(this, nomeLingua));
        editor.commit();
    }

    /**
     * Builds a new downloader on each call, given this activity twice, the language, the English
     * zip name from resources and the zip to modify, which may be null.
     */
    public final TranslationDownloader createDownloadTask() {
        return new TranslationDownloader(this,
          this, nomeLingua,
          getString(R.string.tr_nome_zip_inglese),
          zipTraduzioneDaModificare);
    }

    /**
     * Does nothing before a file is loaded. Otherwise it saves, then steps forward; past the last
     * entry it selects the next file, which opens at entry 0.
     */
    public View.OnClickListener avantiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (traduzione == null)
                return;
            salvaTraduzione(posizioneAttuale);
            if (posizioneAttuale < traduzione.size() - 1) {
                showEntry(++posizioneAttuale);
            } else if (fileSpinner.getSelectedItemPosition() <
                    fileSpinner.getAdapter().getCount() - 1) {
                fileSpinner.setSelection(fileSpinner.getSelectedItemPosition() + 1);
            }
        }
    };
    /**
     * Does nothing before a file is loaded. Otherwise it saves, then steps back; at entry 0 it
     * selects the previous file and flags it to open on its last entry.
     */
    public View.OnClickListener indietroClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (traduzione == null)
                return;
            salvaTraduzione(posizioneAttuale);
            if (posizioneAttuale > 0) {
                showEntry(--posizioneAttuale);
            } else if (fileSpinner.getSelectedItemPosition() > 0) {
                fileSpinner.setSelection(fileSpinner.getSelectedItemPosition() - 1);
                // Setting the flag after setSelection still works: it is read only in the
                // UI-thread task, which cannot run until this click handler returns.
                apriUltimaPosizione = true;
            }
        }
    };

}
