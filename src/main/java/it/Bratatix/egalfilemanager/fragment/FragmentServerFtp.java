/*
 * Lists the saved FTP servers from a CloudSourceAdapter and lets the user add, edit, delete or
 * connect to them. Tapping a row opens an FtpSession and connects it with an FtpConnectListener
 * bound to this fragment. The context menu's edit entry opens an FtpServerDialog, and its delete
 * entry removes the server's preference key. updateList rebuilds the adapter after every change
 * and toggles between the list and the empty view, so the adapter field always matches what is
 * displayed.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.util.DialogUtils;
import app.filemanager.permissions.FtpServerDialog;
import app.transfer.CloudSource;
import app.base.filemanager.ftp.CloudSourceAdapter;
import app.transfer.FtpSession;
import app.ui.listeners2.FtpAddClick;
import app.ui.listeners2.FtpConnectListener;
import app.ui.listeners2.FtpFocusChangeListener;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

/**
 Fragment per la gestione delle connessioni ai server FTP
 */

public class FragmentServerFtp extends GeneralFragment implements AdapterView.OnItemClickListener {

	public ActivityMain activity;
	public CloudSourceAdapter adapter;
	public TextView textViewEmptyView;
	public ListView listViewServerFtp;
	public FloatingActionButton fab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate l'xml relativo al fragment
		View v = inflater.inflate(R.layout.fragment_server_ftp, container, false);

		// Imposta la toolbar
		activity = (ActivityMain) getActivity();
		activity.setActionBarTitle(R.string.server_ftp);
		setHasOptionsMenu(true);
		//Imposta la visibilità della toolbar
		activity.initActionBar();

		textViewEmptyView = v.findViewById(R.id.empty_view);
		textViewEmptyView.setVisibility(View.GONE);
		listViewServerFtp = v.findViewById(R.id.listview);
		listViewServerFtp.setClickable(true);
		// Registers this fragment as the context-menu creator for the list, which makes long-press
		// call onCreateContextMenu and onContextItemSelected below.
		listViewServerFtp.setOnCreateContextMenuListener(this);
		listViewServerFtp.setOnItemClickListener(this);
		fab = v.findViewById(R.id.fab);
		fab.bringToFront();
		fab.setOnClickListener(new FtpAddClick(this));
		ViewGroup content = DialogUtils.findActivityToolbar(getActivity());
		// The focus listener is attached only when the activity's content group has a second
		// child; otherwise it is skipped.
		if(content != null && content.getChildCount() > 1) {
			View buttonBar = content.getChildAt(1);
			buttonBar.setOnFocusChangeListener(new FtpFocusChangeListener(this, buttonBar));
		}
		updateList();
		return v;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		//AGGIUNGE MENU CONTESTUALE
		if(v.getId() == R.id.listview){
			// Item ids 1 and 2 must match the cases in onContextItemSelected.
			menu.add(0, 1, 1, getString(R.string.modifica));
			menu.add(0, 2, 1, getString(R.string.elimina));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The position indexes the adapter most recently built by updateList.
		CloudSource cloudSource = adapter.getItem(acmi.position);
		switch (item.getItemId()){
		case 1:
			FtpServerDialog builderServerFtp = new FtpServerDialog(getContext(), cloudSource, new ModificaFtpListener());
			builderServerFtp.create().show();
			return true;
		case 2:
			// Deletion removes only the preference entry; a source with a null prefKey is left in
			// place, and the list is still rebuilt.
			if(cloudSource.prefKey != null)
				cloudSource.preferences.edit().remove(cloudSource.prefKey).apply();
			updateList();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CloudSource cloudSource = adapter.getItem(position);
		FtpSession session = new FtpSession(getContext(), cloudSource);
		session.connect(new FtpConnectListener(this, session));
	}
	
	private class ModificaFtpListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button refreshes the list, so cancelling the edit dialog leaves
			// the list as it was.
			if(which == DialogInterface.BUTTON_POSITIVE){
				updateList();
			}
		}
	}
	
	public final void updateList() {
		// A new adapter is created each time rather than refreshing the old one, so it reloads the
		// stored servers.
		adapter = new CloudSourceAdapter(getContext());
		listViewServerFtp.setAdapter(adapter);
		if(adapter.getCount() == 0){
			listViewServerFtp.setVisibility(View.GONE);
			textViewEmptyView.setVisibility(View.VISIBLE);
			// With no servers, focus goes to the add button, since the list is hidden.
			fab.requestFocus();
		}
		else{
			listViewServerFtp.setVisibility(View.VISIBLE);
			listViewServerFtp.requestFocus();
			textViewEmptyView.setVisibility(View.GONE);
		}
	}

}
