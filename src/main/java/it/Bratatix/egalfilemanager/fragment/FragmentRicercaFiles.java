/*
 * Builds the file-search form and turns its state into a SearchParams that is handed to
 * FragmentRisultatiRicercaFiles. onCreateView adds one checkbox per storage location found by
 * StorageLocator and keeps each box's StorageItem in mapCheckboxes. The checked pattern of those
 * boxes is saved in storagesChecked, across view destruction and instance state, and reapplied by
 * position when the view is rebuilt. The three size radios are kept mutually exclusive by onClick,
 * and onCheckedChanged enables only the size fields of the checked radio. Pressing the search
 * button collects every setting, validates it, and either shows an error dialog or replaces the
 * fragment with the results.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.theme.ResourceIds;
import app.filemanager.permissions.TitledDialogBuilder;
import app.base.filemanager.search.model.SearchParams;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentRicercaFiles extends GeneralFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public ActivityMain activity;
	public LinearLayout layoutStorages;
	public EditText editTextCerca;
	public CheckBox checkboxImmagini, checkboxVideo, checkboxAudio, checkboxAltri, checkboxIgnoreCase;
	public RadioButton radioTutte, radioMinori, radioMaggiori;
	public EditText editTextDimensioniMinori, editTextDimensioniMaggiori;
	public Spinner spinnerDimensioniMinori, spinnerDimensioniMaggiori;
	public Map<CheckBox, StorageItem> mapCheckboxes;
	/**
	 * One flag per storage checkbox, in on-screen order; null means no earlier selection exists,
	 * so only the first storage is preselected.
	 */
	public boolean[] storagesChecked;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try{
			// getStoragesChecked reads layoutStorages, so if the view was never created the
			// exception is printed and nothing is saved.
			outState.putBooleanArray("storages_checked", getStoragesChecked());
		}
		catch(Exception e){e.printStackTrace();}
	}
	@Override
	public void onDestroyView() {
		// Keeps the selection in the field, so a view rebuilt without a saved Bundle, for example
		// when coming back from the results, restores it.
		storagesChecked = getStoragesChecked();
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate l'xml relativo al fragment
		View v = inflater.inflate(R.layout.fragment_ricerca_files, container, false);

		// Imposta la toolbar
		activity = (ActivityMain) getActivity();
		activity.setActionBarTitle(R.string.tool_cerca_file);
		setHasOptionsMenu(true);
		//Imposta la visibilità della toolbar
		activity.initActionBar();
	    
	    //Ricava i percorsi dalle memorie di massa del dispositivo
		StorageLocator storageLocator = new StorageLocator(getActivity());
		List<StorageItem> storageItems = storageLocator.getStorageLocations();
		mapCheckboxes = new HashMap<>(storageItems.size());
		
		//AGGIUNTA MEMORIE - AGGIUNGE UNA CHECKBOX PER OGNI MEMORIA DI MASSA DEL DISPOSITIVO
		//#########################################################################################
		layoutStorages = v.findViewById(R.id.layout_storages);
		// A saved Bundle takes precedence over the value kept by onDestroyView.
		if(savedInstanceState != null)
			storagesChecked = savedInstanceState.getBooleanArray("storages_checked");
		for(int i = 0; i<storageItems.size(); i++){
			CheckBox containBox = (CheckBox) inflater.inflate(R.layout.checkbox, layoutStorages, false);
			containBox.setText(storageItems.get(i).label);
			if(storagesChecked == null)
				containBox.setChecked(i == 0); //Seleziona solo la prima checkbox
			else{
				// Restores by index, so it relies on StorageLocator listing storages in the same
				// order. If more storages exist now than were saved, say 3 against 2 flags, index
				// 2 throws, the exception is swallowed and that third box stays unchecked.
				try{containBox.setChecked(storagesChecked[i]);}
				catch(ArrayIndexOutOfBoundsException e){}
			}
			this.layoutStorages.addView(containBox);
			// The checkbox instance is the key, so onClick can map each checked box back to its
			// storage path.
			mapCheckboxes.put(containBox, storageItems.get(i));
		}
		//#########################################################################################

		//Ottiene alcune view dal layout
		editTextCerca = v.findViewById(R.id.edittext_cerca);
		editTextCerca.requestFocus();
		ImageButton buttonCerca = v.findViewById(R.id.button_cerca);
		buttonCerca.setOnClickListener(this);
		activity.hideKeyboard();
		//CHECKBOX TIPI
		checkboxImmagini = v.findViewById(R.id.checkbox_cerca_immagini);
		checkboxVideo = v.findViewById(R.id.checkbox_cerca_video);
		checkboxAudio = v.findViewById(R.id.checkbox_cerca_audio);
		checkboxAltri = v.findViewById(R.id.checkbox_cerca_altri);
		//CHECKBOX IGNORA DIFFERENZA TRA MAIUSCOLO E MINUSCOLO
		checkboxIgnoreCase = v.findViewById(R.id.checkbox_ignore_case);
		//RADIO DIMENSIONI
		radioTutte = v.findViewById(R.id.radio_dimensioni_tutte);
		// Each radio has both listeners: the click listener enforces exclusivity, the
		// checked-change listener updates which size fields are enabled.
		radioTutte.setOnCheckedChangeListener(this);
		radioTutte.setOnClickListener(this);
		radioMinori = v.findViewById(R.id.radio_dimensioni_minori);
		radioMinori.setOnCheckedChangeListener(this);
		radioMinori.setOnClickListener(this);
		radioMaggiori = v.findViewById(R.id.radio_dimensioni_maggiori);
		radioMaggiori.setOnCheckedChangeListener(this);
		radioMaggiori.setOnClickListener(this);
		spinnerDimensioniMinori = v.findViewById(R.id.spinner_umisura_dimensione_minori);
		AppUtils.popola(spinnerDimensioniMinori, 
				ResourceIds.resourceIds);
		// Both size spinners start disabled because the form opens with no size radio checked;
		// onCheckedChanged enables them later.
		spinnerDimensioniMinori.setEnabled(false);
		spinnerDimensioniMaggiori = v.findViewById(R.id.spinner_umisura_dimensione_maggiori);
		AppUtils.popola(spinnerDimensioniMaggiori, 
				ResourceIds.resourceIds);
		spinnerDimensioniMaggiori.setEnabled(false);
		editTextDimensioniMinori = v.findViewById(R.id.edittext_dimensione_minori);
		editTextDimensioniMaggiori = v.findViewById(R.id.edittext_dimensione_maggiori);


		return v;
	}

	@Override
	public void onClick(View view) {
		// Setting all three radios explicitly on every click keeps exactly one checked.
		switch(view.getId()){
		case R.id.radio_dimensioni_tutte:
			radioTutte.setChecked(true);
			radioMinori.setChecked(false);
			radioMaggiori.setChecked(false);
			break;
		case R.id.radio_dimensioni_minori:
			radioTutte.setChecked(false);
			radioMinori.setChecked(true);
			radioMaggiori.setChecked(false);
			break;
		case R.id.radio_dimensioni_maggiori:
			radioTutte.setChecked(false);
			radioMinori.setChecked(false);
			radioMaggiori.setChecked(true);
			break;
		case R.id.button_cerca:
			String query = editTextCerca.getText().toString().trim();
			ArrayList<File> files = new ArrayList<>();
			// Paths come out in HashMap iteration order, not in the order the boxes appear on
			// screen.
			Iterator<CheckBox> it = mapCheckboxes.keySet().iterator();
			while(it.hasNext()){
				CheckBox containBox = it.next();
				if(containBox.isChecked())
					files.add(mapCheckboxes.get(containBox).file);
			}
			SearchParams parametriRicerca = new SearchParams(query, files);
			parametriRicerca.searchImages = checkboxImmagini.isChecked();
			parametriRicerca.searchVideos = checkboxVideo.isChecked();
			parametriRicerca.searchAudio = checkboxAudio.isChecked();
			parametriRicerca.searchOthers = checkboxAltri.isChecked();
			// The checkbox means ignore case, so the flag is inverted.
			parametriRicerca.caseSensitive = !checkboxIgnoreCase.isChecked();
			try{
				//1 = tutte le dimensioni, 2 = minori di, 3 = maggiori di
				if(radioTutte.isChecked()){
					parametriRicerca.setSizeCondition(1, 0, 0);
				}
				else if(radioMinori.isChecked()){
					// The number typed in the field is passed together with the spinner position
					// as its unit index. A blank or non-numeric field makes Long.parseLong throw,
					// and setSizeCondition is then not called.
					parametriRicerca.setSizeCondition(2, 
							Long.parseLong(editTextDimensioniMinori.getText().toString()), spinnerDimensioniMinori.getSelectedItemPosition());
				}
				else if(radioMaggiori.isChecked()){
					parametriRicerca.setSizeCondition(3, 
							Long.parseLong(editTextDimensioniMaggiori.getText().toString()), spinnerDimensioniMaggiori.getSelectedItemPosition());
				}
			}catch(Exception e){}
			// Validation happens after the keyboard is hidden, so the error dialog is not covered
			// by it.
			activity.hideKeyboard();
			//Controlla la validità dei parametri impostati
			boolean validita = true;
			//Se la query è vuota
			if(parametriRicerca.query == null || parametriRicerca.query.isEmpty()) validita = false;
			//Se non ci sono percorsi selezionati 
			if(parametriRicerca.paths == null || parametriRicerca.paths.isEmpty()) validita = false;
			//Se non è selezionato nessun tipo di file
			if(!parametriRicerca.searchImages && !parametriRicerca.searchVideos && !parametriRicerca.searchAudio && !parametriRicerca.searchOthers) validita = false;
			//Se non è selezionata la dimensione
			if(parametriRicerca.sizeMode == 0) validita = false;
			//Se i parametri non sono validi
			if(!validita){
				// Any single failed check shows one generic dialog, and the search does not start.
				TitledDialogBuilder.showMessage(getContext(), R.string.controlla_parametri_inseriti, 2).show();
				return;
			}
			//Se i parametri sono validi
			Fragment fragment = new FragmentRisultatiRicercaFiles();
			Bundle bundle = new Bundle();
			// The parameters travel as a Serializable in the results fragment's arguments under
			// the key parametri_ricerca.
			bundle.putSerializable("parametri_ricerca", parametriRicerca );
			fragment.setArguments(bundle);
			activity.replaceFragment(fragment);		
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//Abilita i campi della dimensione in base alla RadioButton selezionata
		editTextDimensioniMinori.setEnabled(radioMinori.isChecked());
		spinnerDimensioniMinori.setEnabled(radioMinori.isChecked());
		spinnerDimensioniMinori.setClickable(radioMinori.isChecked());
		editTextDimensioniMaggiori.setEnabled(radioMaggiori.isChecked());
		spinnerDimensioniMaggiori.setEnabled(radioMaggiori.isChecked());
		spinnerDimensioniMaggiori.setClickable(radioMaggiori.isChecked());
	}

	public final boolean[] getStoragesChecked(){
		// Index i matches the order the checkboxes were added in onCreateView, which is the
		// storageItems order.
		boolean[] storagesChecked = new boolean[layoutStorages.getChildCount()];
		for(int i = 0; i<layoutStorages.getChildCount(); i++){
			storagesChecked[i] = ((CheckBox) layoutStorages.getChildAt(i)).isChecked();
		}
		return storagesChecked;
	}

}
