/*
 * Scans the device's Wi-Fi subnet for SMB servers and lists them, then logs into the server the
 * user taps. startScan fills a fresh adapter through SmbScanner's worker threads; onScanStopped
 * ends the search, either when the scan finishes or when it fails to start or is cut off in
 * onStop. A tap loads credentials saved under the server path in the "auth_smb" preferences and,
 * if there are none, asks for them in LanAuthDialog; otherwise it runs LoginTask. Both paths
 * report back through onAuthResult. The scanning flag decides whether the refresh menu is shown,
 * so every change to it is followed by invalidateOptionsMenu.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.permissions.LanAuthDialog;
import lib.common.filemanager.lan.LanCredentials;
import lib.common.filemanager.lan.SmbFileAdapter;
import app.remote.smb.LoginTask;
import lib.common.filemanager.lan.smb.ScanWorker;
import lib.common.filemanager.lan.smb.SmbScanner;
import app.util.AppUtils;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jcifs.smb.SmbFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment che si connette alla rete locale
 */

public class FragmentServerLan extends GeneralFragment implements SmbScanner.Listener, AdapterView.OnItemClickListener, LoginTask.LoginCallback {


    public ActivityMain activity;
    public ListView listView;
    public LinearLayout searchLayout;
    public TextView emptyView;
    /**
     * Replaced on every startScan, so any list position refers to the current scan only.
     */
    public SmbFileAdapter adapter;
    //SmbScanner
    public SmbScanner scanner;
    //Stato scansione
    public boolean scanning;

    /**
     * The views must be bound before startScan runs, because startScan reads listView,
     * searchLayout and emptyView straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_lan, container, false);
        activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(R.string.rete_locale);
        setHasOptionsMenu(true);
        activity.initActionBar();

        emptyView=view.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        searchLayout=view.findViewById(R.id.layout_ricerca);
        listView = view.findViewById(R.id.listview);
        listView.setClickable(true);
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(this);

        //Inizializza lo smb scanner passando il riferimento a questo fragment (implementa Listener)
        scanner = new SmbScanner(getActivity(), this);
        //Avvia la scansione
        startScan();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.aggiorna:
                startScan();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh menu is inflated only while no scan is running, so a scan cannot be
        // restarted mid-way; invalidateOptionsMenu rebuilds the menu whenever scanning changes.
        if(!scanning) inflater.inflate(R.menu.menu_server_lan, menu);
    }

    @Override
    public void onStop() {
        super.onStop();
        //Chiude scanner
        if (scanner.running) {
            ExecutorService executor = scanner.executor;
            if (executor != null) {
                // shutdownNow interrupts workers that are still running and drops queued ones, so
                // no further results reach the fragment once it stops.
                executor.shutdownNow();
            }
            scanner.running = false;
            // Routed through the scanner's listener, which this fragment was given at
            // construction, so the UI is reset just as it is when a scan finishes.
            scanner.listener.onScanStopped();
        }
    }

    //Chiamato al termine della scansione
    public void onScanStopped() {
        //Layout progressbar nascosto
        searchLayout.setVisibility(View.GONE);
        //Se dopo la ricerca non risultano server
        if(adapter.getCount() == 0) {
            //Nasconde ListView
            listView.setVisibility(View.GONE);
            //Mostra emptyView
            emptyView.setVisibility(View.VISIBLE);
        }
        //Set scanning false
        scanning = false;
        // Rebuilds the options menu so the refresh item comes back now that scanning is false.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Riferimento a SmbFile selezionato
        String path = adapter.files.get(position).getPath();
        Context context = getContext();
        //Credenziali salvate per questo server (JSON con password cifrata)
        String savedJson = context.getSharedPreferences("auth_smb", Context.MODE_PRIVATE).getString(path, null);
        LanCredentials credentials = null;
        if (savedJson != null) {
            try {
                JSONObject json = new JSONObject(savedJson);
                credentials = new LanCredentials(context, path, null, null);
                String username = json.getString("username");
                // An empty stored username becomes null. For example,
                // {"username":"","password":""} yields null for both, so login is tried without
                // credentials and no dialog is shown.
                credentials.username = username != null && username.isEmpty() ? null : username;
                String encryptedPassword = json.getString("password");
                if (encryptedPassword != null && !encryptedPassword.isEmpty()) {
                    try {
                        // If decryption throws, the password stays as the constructor left it, and
                        // login still goes ahead with the username alone.
                        String password = credentials.cipher.decrypt(encryptedPassword);
                        credentials.password = password != null && password.isEmpty() ? null : password;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // getString throws when a key is missing, so a malformed or incomplete entry falls
                // back to asking the user.
                credentials = null;
            }
        }
        // The dialog appears only when nothing usable is stored; otherwise the stored credentials
        // go to LoginTask, whose answer comes back in onAuthResult.
        if(credentials == null) {
            LanAuthDialog dialog = new LanAuthDialog(getActivity(), path, false, this);
            dialog.createDialog().show();
        } else {
            String username = credentials.username;
            String password = credentials.password;
            LoginTask loginTask = new LoginTask(getActivity(), path,
                    username != null && username.isEmpty() ? null : username,
                    password != null && password.isEmpty() ? null : password, this);
            loginTask.execute();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(v.getId() == R.id.listview) {
            menu.add(Menu.NONE, 1, 1, getString(R.string.autenticazione));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //Menu contestuale solo per ListView
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        //Riferimento a SmbFile cliccato
        SmbFile smbFile = adapter.getSmbFile(info.position);
        switch (item.getItemId()) {
            // Id 1 is the only item added in onCreateContextMenu; it lets the user enter
            // credentials for a server even when some are already saved.
            case 1:
                LanAuthDialog dialog = new LanAuthDialog(getActivity(), smbFile.getPath(), false, this);
                dialog.createDialog().show();
                return true;
            default:
                return false;
        }
    }

    //Avvia la scansione
    public final void startScan() {
        //Inizializza l'adapter
        adapter = new SmbFileAdapter(getContext());
        //Lo setta
        listView.setAdapter(adapter);

        //Mostra progress bar
        searchLayout.setVisibility(View.VISIBLE);
        //Rimuove emptyView
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        //Avvia la scansione di tutti gli indirizzi della sottorete
        if (!scanner.running) {
            // The flag is set before any worker is queued, so a second call made while this scan
            // is active skips this block.
            scanner.running = true;
            try {
                String ip = Formatter.formatIpAddress(((WifiManager) scanner.context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
                String subnet = ip.substring(0, ip.lastIndexOf(".") + 1);
                scanner.counter.set(0);
                // A cached pool starts a thread per waiting task, so all 255 probes can run at
                // once.
                scanner.executor = Executors.newCachedThreadPool();
                for (int i = 0; i < 255; i++) {
                    scanner.executor.execute(new ScanWorker(scanner.context, subnet + i, scanner));
                }
            } catch (Exception e) {
                e.printStackTrace();
                scanner.running = false;
            } finally {
                if (scanner.executor != null) {
                    // shutdown stops new submissions but lets the queued workers run to the end.
                    // The null check covers a failure that happens before the pool is created.
                    scanner.executor.shutdown();
                }
            }
        }
        //Set scanning true
        scanning = true;
        // Hides the refresh item for as long as the scan runs.
        activity.invalidateOptionsMenu();
        // A scan that could not start ends here, as a finished one does.
        if (!scanner.running) onScanStopped();
    }

    /* LoginTask.LoginCallback metodi */
    @Override
    public void onAuthResult(int action, String path, String username, String password) {
        switch(action) {
            // 0 opens the server's contents in FragmentLanExplorer with the credentials that
            // worked.
            case 0:
                activity.replaceFragment(FragmentLanExplorer.newInstance(path, username, password));
                break;
            case 1:
                // 1 reopens the credentials dialog, passing true where the other call sites pass
                // false.
                LanAuthDialog dialog = new LanAuthDialog(getActivity(), path, true, this);
                dialog.createDialog().show();
                break;
            // 2 shows an error naming the path. Any other action value is ignored.
            case 2:
                AppUtils.makeColoredToast(getContext(), getString(R.string.impossibile_connettersi, path), Toast.LENGTH_LONG).show();
                break;
        }
    }

}
