/*
 * Lists the device's mount points, each with its device, filesystem, RW or RO mode, and a table of
 * its mount options. onStart probes for root access with su and warns when it cannot be started,
 * then loads the list through MountpointsLoader and binds it to the adapter. The adapter builds a
 * new row for each item and splits its option string into key and value rows.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.filemanager.permissions.TitledDialogBuilder;
import app.ui.listeners2.MountpointsFocusRunnable;
import app.core.manager.mounts.Mountpoint;
import app.core.manager.mounts.MountpointsLoader;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentMountpoints extends GeneralFragment {

	public ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.fragment_mountpoints, container, false);
		ActivityMain activity = (ActivityMain) getActivity();
		activity.setActionBarTitle(R.string.tool_mountpoints);
		listView = fragmentView.findViewById(R.id.listview);

		return fragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// verifico se e' disponibile l'accesso root
		boolean ok = true;
		// Running su only tests whether the binary can be started, and the shell is ended at once; a
		// failure shows a warning, but loading goes on without root.
		try {
			java.lang.Runtime.getRuntime().exec("su").destroy();
		} catch (Exception e) {
			ok = false;
		}

		if(!ok) {
			TitledDialogBuilder.showMessage(getContext(), R.string.no_permessi_root, 2).show();
		}

		final List<Mountpoint> mountpoints;
		MountpointsLoader loader = new MountpointsLoader();
		loader.mountpoints = null;
		loader.load();
		mountpoints = loader.mountpoints;
		MountpointAdapter adapter = new MountpointAdapter(getContext(), mountpoints);
		listView.setAdapter(adapter);

	   // The focus runnable runs 200 ms later on the current thread's looper, after the adapter is
	   // set.
	   new Handler().postDelayed(new MountpointsFocusRunnable(this), 200);
	}

	public static class MountpointAdapter extends ArrayAdapter<Mountpoint> {

		public final LayoutInflater inflater;

		/**
		 * Private, so only the enclosing fragment creates it.
		 */
		private MountpointAdapter(Context context, List<Mountpoint> objects) {
			super(context, R.layout.riga_mountpoints, objects);
			this.inflater = LayoutInflater.from(context);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so the option
			// table always starts empty and rows never stack up.
			convertView = inflater.inflate(R.layout.riga_mountpoints, parent, false);

			TextView mountpointTextView = convertView.findViewById(R.id.textview_mountpoint);
			TextView filesystemTextView = convertView.findViewById(R.id.textview_filesystem);
			TextView permessiTextView = convertView.findViewById(R.id.textview_permessi);
			TableLayout tableLayout = convertView.findViewById(R.id.tablelayout);
			Mountpoint mountpoint = getItem(position);

			mountpointTextView.setText(mountpoint.device);
			filesystemTextView.setText(mountpoint.filesystem);

			String permessi = null;
			// 1 shows RW, 2 shows RO, and any other value leaves the text empty.
			switch (mountpoint.permission) {
				case 1:
					permessi = "RW";
					break;
				case 2:
					permessi = "RO";
					break;
			}
			permessiTextView.setText(permessi);

			// aggiungo altri parametri
			LinkedHashMap<String, String> data = new LinkedHashMap<>();
			// Without a comma the whole option string becomes one "Params:" row, even if it holds
			// an "=".
			if(!mountpoint.params.contains(",")) {// un solo parametro
				String chiave = "Params:";
				data.put(chiave, mountpoint.params);
			} else {
				// Example: "rw,relatime,mode=755" gives a "mode:" row with 755, then a "Params:"
				// row with "rw, relatime"; keyed rows come first because the LinkedHashMap keeps
				// insertion order.
				String[] params = mountpoint.params.split(",");
				List<String> valoriSenzaChiave = new ArrayList<>();
				for(String p : params) {
					if(p.contains("=")) { // sta esprimendo n chiave e un valore
						// split breaks at every "=", and only the first two parts are used as key
						// and value.
						String[] keyValue = p.split("=");
						String chiave = keyValue[0];
						String valore = keyValue[1];
						// A key seen twice keeps its first position but takes the later value.
						data.put(String.format("%s%s", chiave, ":"), valore);
					} else {// sta dando solo un un valore senza una chiave di riferimento
						valoriSenzaChiave.add(p);
					}
				}
				if(!valoriSenzaChiave.isEmpty()) {
					StringBuilder joined = new StringBuilder();
					for(int i=0; i<valoriSenzaChiave.size(); i++) {
						joined.append(valoriSenzaChiave.get(i));
						if(i != valoriSenzaChiave.size()-1) {
							joined.append(", ");
						}
					}
					String chiave = "Params:";
					data.put(chiave, joined.toString());
				}
			}

			for(String chiave : data.keySet()) {
				TableRow tableRow = (TableRow) inflater.inflate(R.layout.riga_mountpoints_altri_parametri, tableLayout, false);
				TextView chiaveTextView = tableRow.findViewById(R.id.textview_chiave);
				TextView valoreTextView = tableRow.findViewById(R.id.textview_valore);
				chiaveTextView.setText(chiave);
				valoreTextView.setText(data.get(chiave));

				tableLayout.addView(tableRow);
			}

			return convertView;
		}
	}
}
