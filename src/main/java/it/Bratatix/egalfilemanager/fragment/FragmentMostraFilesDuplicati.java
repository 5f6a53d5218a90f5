/*
 * Shows groups of duplicate file paths read from a serialized list in the app's files directory,
 * and writes that list back when the adapter reports a change. Each group is a list of paths;
 * tapping one opens a dialog to delete chosen copies, the sort menu reorders the groups through
 * DuplicatesSorter, and the refresh menu opens the search screen again. The file name
 * "lista_files_duplicati.ser" is shared by the read in onCreateView and the write in
 * onSaveInstanceState, so both must change together.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.StringUtils;

import app.filemanager.permissions.ListSortClickListener;
import app.filemanager.permissions.ListSortDialogParams;
import app.filemanager.permissions.TitledDialogBuilder;
import app.ui.listeners2.DuplicatesDeleteConfirm;
import app.ui.listeners2.DuplicatesCancelNotificationTask;
import app.core.manager.fragments.SortDuplicatesCallback;
import app.filemanager.task.FileListOperationHandler;
import app.core.manager.tools.duplicates.DuplicateGroupsAdapter;
import app.core.manager.tools.duplicates.DuplicatePathAdapter;
import app.core.manager.tools.duplicates.DuplicatesSorter;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class FragmentMostraFilesDuplicati extends GeneralFragment implements AdapterView.OnItemClickListener {

	public ActivityMain activity;
	public ListView duplicatesList;
	public TextView emptyText;
	public DuplicateGroupsAdapter adapter;
   public FileManager fileManager;
   /**
    * When set, it is detached in onDestroy.
    */
   public FileListOperationHandler pendingTask;
   public FileListOperationHandler.Listener pendingCallback;
   public DuplicatesSorter sorter;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_files_duplicati, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.fragment_files_duplicati, container, false);
		activity = (ActivityMain) getActivity();
		activity.setActionBarTitle(R.string.trova_files_duplicati);
		setHasOptionsMenu(true);
		activity.initActionBar();

		duplicatesList = fragmentView.findViewById(R.id.listview);
		emptyText = fragmentView.findViewById(R.id.empty_view);

		// FileManager is built with a null second argument and initialized before the saved list
		// is read.
		fileManager = new FileManager(getContext(), null);
		fileManager.init();

      List<List<String>> duplicati = null;
      File sourcePath = new File(getContext().getFilesDir(), "lista_files_duplicati.ser");
      FileInputStream serializedFileIn = null;
      ObjectInputStream in = null;

      // Any failure, such as a missing file or a class mismatch, is printed and leaves duplicati
      // null, which leads to the empty view.
      try {
         serializedFileIn = new FileInputStream(sourcePath);
         in = new ObjectInputStream(serializedFileIn);
         duplicati = (List<List<String>>) in.readObject();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Each stream is closed in its own try, so a null stream or a close error on one does not
         // skip the other; such errors are ignored.
         try {
            in.close();
         } catch (Exception e) {
         }
         try {
            serializedFileIn.close();
         } catch (Exception e) {
         }
      }

		sorter = new DuplicatesSorter();
      // The sorter receives the list even when it is null or empty.
      sorter.setGroups(duplicati);

      if (duplicati != null && !duplicati.isEmpty()) {
			// The number in the title counts groups, not files: 3 groups of 2 paths each show 3.
			activity.setActionBarTitle(String.format("%s (%s)", getString(R.string.trova_files_duplicati), String.valueOf(duplicati.size())));
			emptyText.setVisibility(View.GONE);
			duplicatesList.setVisibility(View.VISIBLE);
			duplicatesList.requestFocus();
			adapter = new DuplicateGroupsAdapter(getContext(), duplicati);
			duplicatesList.setAdapter(adapter);
			duplicatesList.setOnItemClickListener(this);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			duplicatesList.setVisibility(View.GONE);
		}

		return fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pendingTask != null) {
			pendingTask.detach();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long itemId) {
		// The adapter item at this position is one group's list of paths.
		final List<String> duplicati = (List<String>) adapter.getItem(position);
		TitledDialogBuilder builder = new TitledDialogBuilder(getContext());

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View popupView = inflater.inflate(R.layout.dialog_cancella_files_duplicati, null);
		ListView filesList = popupView.findViewById(R.id.listview);
		final DuplicatePathAdapter filesAdapter = new DuplicatePathAdapter(getContext(), duplicati);
		filesList.setAdapter(filesAdapter);

		// Lets focus reach focusable controls inside each path row, not only the row itself.
		filesList.setItemsCanFocus(true);

		builder.setView(popupView);

		// The group's position is passed with the path adapter, tying the deletion to the tapped
		// group.
		builder.setPositiveButton(R.string.cancella_selezionati,
				new DuplicatesDeleteConfirm(this, filesAdapter, position));

		StringUtils.applyNegativeButton(builder, android.R.string.cancel, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.aggiorna:
               // Refresh swaps in the search screen instead of reloading the saved list.
               activity.replaceFragment(new FragmentAvviaRicercaDuplicati());
               return true;
            case R.id.ordina:
            	// Sorting is offered only when groups exist; otherwise the item is still reported
            	// as handled.
            	if(adapter != null) {
            	   List<List<String>> listaDuplicati = adapter.groups;
            		if(listaDuplicati != null && !listaDuplicati.isEmpty()) {
            			Context context = getContext();
            			ListSortDialogParams params = new ListSortDialogParams(context, sorter, new SortDuplicatesCallback(this));
            			AlertDialog.Builder builder = new AlertDialog.Builder(context);
            			View view = LayoutInflater.from(params.context).inflate(R.layout.dialog_ordina_gruppi_duplicati, null);
            			RadioButton nomeButton = view.findViewById(R.id.radio_ordina_nome);
            			RadioButton elementiButton = view.findViewById(R.id.radio_ordina_elementi);
            			RadioButton dimensioneButton = view.findViewById(R.id.radio_ordina_dimensione);
            			RadioButton crescenteButton = view.findViewById(R.id.radio_ordina_crescente);
            			RadioButton decrescenteButton = view.findViewById(R.id.radio_ordina_decrescente);
            			// The radio buttons start from the sorter's current state; a type other
            			// than the three listed leaves no type button checked, and any order other
            			// than CRESCENTE checks the descending one.
            			DuplicatesSorter.SortType sortType = params.sorter.sortType;
            			if (sortType == DuplicatesSorter.SortType.NOME) {
            				nomeButton.setChecked(true);
            			} else if (sortType == DuplicatesSorter.SortType.ELEMENTI) {
            				elementiButton.setChecked(true);
            			} else if (sortType == DuplicatesSorter.SortType.DIMENSIONE) {
            				dimensioneButton.setChecked(true);
            			}
            			if (params.sorter.sortOrder == DuplicatesSorter.SortOrder.CRESCENTE) {
            				crescenteButton.setChecked(true);
            			} else {
            				decrescenteButton.setChecked(true);
            			}
            			builder.setView(view);
            			// The descending button is not passed; the listener gets the three type
            			// buttons and the ascending one.
            			builder.setPositiveButton(android.R.string.ok, new ListSortClickListener(params, nomeButton, elementiButton, dimensioneButton, crescenteButton));
            			builder.setNegativeButton(android.R.string.cancel, null);
            			builder.create().show();
            		}
            	}
                return true;
            default:
                return false;
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(adapter != null) {
			// The list is written only when the adapter marks it as changed, overwriting the file
			// read in onCreateView; write errors are only printed.
			if(adapter.changed) {
				File destinationPath = new File(
						getContext().getFilesDir(),
						"lista_files_duplicati.ser");
				List<List<String>> duplicati = adapter.groups;
				FileOutputStream fileOut = null;
				ObjectOutputStream out = null;
				try {
					fileOut = new FileOutputStream(destinationPath);
					out = new ObjectOutputStream(fileOut);
					out.writeObject(duplicati);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						out.close();
					} catch (Exception e) {}
					try {
						fileOut.close();
					} catch (Exception e) {}
				}
			}
		}
	}

	@Override
   public void onStart() {
	   super.onStart();

	   // The notification task runs one second after each start of the fragment, on the current
	   // thread's looper.
	   new Handler().postDelayed(new DuplicatesCancelNotificationTask(this), 1000);
   }
}
