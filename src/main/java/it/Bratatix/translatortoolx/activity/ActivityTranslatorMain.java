/*
 * Collects a translator's name, mail, country and target language, then opens
 * ActivityTranslatorTraduci to start translating. onCreate fills the form from the "TranslateTool"
 * preferences and starts a LanguageListTask. Its onLanguageListLoaded callback fills the spinner,
 * keeps the parallel zipPaths list, and only then attaches the spinner and Next listeners. The
 * last spinner entry stands for a language not yet present, typed into an extra field. On Next,
 * valid input is saved back to the same preferences so the form reappears filled, and a RESULT_OK
 * from the started activity closes this one.
 */
package it.Bratatix.translatortoolx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.translate.LanguageListTask;
import app.util.listener.BaseActivity;
import app.util.AppUtils;
import app.ui.util.DialogUtils;
import app.ui.util.HtmlKt;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.util.List;
import java.util.Locale;

public class ActivityTranslatorMain extends BaseActivity
		implements LanguageListTask.LanguageListener {
	public Spinner languageSpinner;
	public Button nextButton;
	public EditText nameEditText;
	public EditText mailEditText;
	public EditText countryEditText;
	public EditText newLanguageEditText;
	/**
	 * Archive paths index-aligned with the spinner entries; null until the language list has been
	 * delivered.
	 */
	public List<String> zipPaths;
	public SharedPreferences prefs;

	/**
	 * Shows the new-language field only while the last entry is picked, pre-filled with the name
	 * saved by an earlier Next.
	 */
	public AdapterView.OnItemSelectedListener languageSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(isNewLanguageSelected()) {
				newLanguageEditText.setText(prefs.getString("nome_nuova_lingua", null));
				newLanguageEditText.setVisibility(View.VISIBLE);
				newLanguageEditText.requestFocus();
			} else
				newLanguageEditText.setVisibility(View.GONE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	public View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			///nuova lingua se si traduce una lingua non presente
			String nuovaLingua = newLanguageEditText.getText().toString().trim().replace("/", "_");
			if(isNewLanguageSelected() && nuovaLingua.isEmpty()) {
				showMessage(R.string.tr_attenzione, R.string.tr_nome_lingua_non_valido);
				return;
			}

            //nome
			String nomeTraduttore = nameEditText.getText().toString().trim();
			if(nomeTraduttore.isEmpty()) {
				showMessage(R.string.tr_attenzione, R.string.tr_nome_non_valido);
				return;
			}
			
			//mail
			String mailTraduttore = mailEditText.getText().toString().trim();
			if(mailTraduttore.isEmpty() || !mailTraduttore.matches(".+@.+\\..+")) {
                showMessage(R.string.tr_attenzione, R.string.tr_mail_non_valida);
				return;
			}

			//paese
			String paeseTraduttore = countryEditText.getText().toString().trim();
			if(paeseTraduttore.isEmpty()) {
				showMessage(R.string.tr_attenzione, R.string.tr_paese_non_valido);
				return;
			}

			//salvo i dati del traduttore nelle impostazioni condivise
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("nome_traduttore", nomeTraduttore);
			editor.putString("mail_traduttore", mailTraduttore);
			editor.putString("paese_traduttore", paeseTraduttore);
			if(isNewLanguageSelected()) {
				editor.putString("nome_nuova_lingua", nuovaLingua);
                // A fixed marker is stored instead of a spinner label, so on reload it is restored
                // only if an entry with exactly that text exists.
                editor.putString("ultima_lingua_impostata", "nuova_lingua");
            } else {
				String ultimaLinguaSelezionata = (String) languageSpinner.getSelectedItem();
				if(ultimaLinguaSelezionata != null)
					editor.putString("ultima_lingua_impostata", ultimaLinguaSelezionata);
			}
			editor.apply();

			//avvio l'attivita che inizia la traduzione
			if(zipPaths != null) {
				Intent intent = new Intent(ActivityTranslatorMain.this, ActivityTranslatorTraduci.class);
				// Forwards the theme extra unchanged, 0 when this activity got none.
				intent.putExtra("res_id_theme", getIntent().getIntExtra("res_id_theme", 0));
				if(isNewLanguageSelected())
					intent.putExtra("nome_lingua", nuovaLingua);//traduzione di una nuova lingua
				else {
					intent.putExtra("nome_lingua", languageSpinner.getSelectedItem().toString());
					// The spinner position indexes zipPaths directly, so both lists from
					// onLanguageListLoaded must share the same order; a new language sends no
					// archive.
					intent.putExtra("zip_traduzione", zipPaths.get(languageSpinner.getSelectedItemPosition()));
				}
				// Request code 0 is the one onActivityResult checks before closing.
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Closes the form only after the translation activity reports success; any other result
	    // leaves it open for another attempt.
	    if(resultCode == RESULT_OK && requestCode == 0)
	        finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tr_activity_main_translator);

        setToolbarTitle(R.string.tr_translator_tool);

		prefs = getSharedPreferences("TranslateTool", MODE_PRIVATE);
		languageSpinner = findViewById(R.id.traduciInSpinner);
		nextButton = findViewById(R.id.avantiButton);
		newLanguageEditText = findViewById(R.id.nuovaLinguaEditText);
		nameEditText = findViewById(R.id.nomeEditText);
		mailEditText = findViewById(R.id.mailEditText);
		countryEditText = findViewById(R.id.countryEditText);
		TextView commentoTextView = findViewById(R.id.commentoTextView);

		if(LocaleUtils.isRtl(this)) {
			nameEditText.setGravity(Gravity.RIGHT);
			mailEditText.setGravity(Gravity.RIGHT);
			countryEditText.setGravity(Gravity.RIGHT);
		}

		//compilo i campi con i dati del traduttore se presenti nelle impostazioni condivise
		nameEditText.setText(prefs.getString("nome_traduttore", null));
		mailEditText.setText(prefs.getString("mail_traduttore", null));
		countryEditText.setText(prefs.getString("paese_traduttore", null));
		DialogUtils.moveCursorToEnd(nameEditText, mailEditText, countryEditText);
		// The keyboard stays hidden only when all three fields were already filled from
		// preferences.
		if(!nameEditText.getText().toString().isEmpty() && !mailEditText.getText().toString().isEmpty() && !countryEditText.getText().toString().isEmpty())
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		long ultimoInvioNuovaLingua = prefs.getLong("data_invio_nuova_lingua", 0);
		// 4 * 24 * 3600 * 1000 is 345,600,000 ms, four days, which fits in an int; with no saved
		// time the default 0 makes the difference the whole current epoch time, so the note stays
		// hidden.
		if(System.currentTimeMillis() - ultimoInvioNuovaLingua < 4 * 24 * 3600 * 1000)//l'ultima volta che una nuova lingua e' stata proposta e' meno di 4 giorni fa
			commentoTextView.setVisibility(View.VISIBLE);
		else
			commentoTextView.setVisibility(View.GONE);

		//collego la pagina dove tradurre con un PC nella home page
		TextView traduciPcTextView = findViewById(R.id.traduciPcTextView);
		traduciPcTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Locale.ENGLISH keeps the markup independent of the device locale; the link target comes
		// from tr_pagina_traduzione and its text from tr_traduci_pc.
		String htmlTraduciPc = String.format(
				Locale.ENGLISH,
				"<a href=\"%s\">%s</a>",
				getString(R.string.tr_pagina_traduzione),
				getString(R.string.tr_traduci_pc));
		traduciPcTextView.setText(HtmlKt.htmlToSpanned(htmlTraduciPc));
		if(AppUtils.isTelevision(this))
			traduciPcTextView.setVisibility(View.GONE);

		//ricarico la lista delle lingue disponibili
        new LanguageListTask(this, this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tr_general_menu, menu);
        getMenuInflater().inflate(R.menu.tr_menu_main, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.ricaricaListaLingue) {
            // Reloading rebuilds the adapter and listeners through the same callback as in
            // onCreate.
            new LanguageListTask(this, this).execute();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

    public boolean isNewLanguageSelected() {
        // The last adapter position is the new-language entry; this needs the adapter that
        // onLanguageListLoaded sets before any listener can call it.
        return languageSpinner.getSelectedItemPosition() == languageSpinner.getAdapter().getCount() - 1;
    }

    @Override
    public void onLanguageListLoaded(List<String> languageNames, List<String> zipPaths) {
        this.zipPaths = zipPaths;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        languageSpinner.setOnItemSelectedListener(languageSelectedListener);
        // The button is wired only here, so Next does nothing until the list has loaded.
        nextButton.setOnClickListener(nextClickListener);

        //carico l'ultima lingua impostata
        // The new-language marker stands for the last entry; a name no longer listed keeps the
        // first one.
        String ultimaLingua = prefs.getString("ultima_lingua_impostata", "");
        int posizione = "nuova_lingua".equals(ultimaLingua) ? adapter.getCount() - 1 : adapter.getPosition(ultimaLingua);
        if (posizione != -1)
            languageSpinner.setSelection(posizione);

        if(AppUtils.isTelevision(getBaseContext())) {
        	//se Android TV attivo l'apertura dello spinner al tocco e con i tasti direzionali
            languageSpinner.setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    languageSpinner.performClick();
                return false;
            });
			languageSpinner.setOnKeyListener((v, keyCode, event) -> {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Any d-pad direction opens the dropdown, and false is still returned so the
                    // key goes on to normal handling.
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        languageSpinner.performClick();
                    // Enter is consumed here, so it gets no further handling.
                    if(keyCode == KeyEvent.KEYCODE_ENTER)
                        return true;
                }
                return false;
            });
		}
    }
}
