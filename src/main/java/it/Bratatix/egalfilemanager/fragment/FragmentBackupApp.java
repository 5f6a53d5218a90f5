/*
 * Lists installed apps, either user apps or system apps, for backup. A BackupAppLoader running on
 * its own thread loads the list and is handed this fragment as its listener. Long-pressing a row
 * opens a context menu with two choices: app info, shown as a key/value dialog, or backup. Backup
 * chains a storage chooser, then a file chooser pre-filled with "<name> <version>.apk", then a
 * FileManager copy of the APK. The options menu switches listMode and reloads the list. The filter
 * and mode items are inflated only while filterVisible is true, and loadApps always resets it to
 * false.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import app.util.SearchController;
import app.filemanager.dialog.PlaylistSaveTask;
import app.filemanager.permissions.FileChooserDialog;
import app.filemanager.permissions.MediaInfoDialog;
import app.filemanager.permissions.StorageChooserDialog;
import file.copy.dialog.TaskCallback;
import core.base.app.listeners.BackupAppStartRunnable;
import e.a.c.storage.StorageLocator;
import core.base.app.tools.backup.BackupAppAdapter;
import core.base.app.tools.backup.BackupAppItem;
import core.base.app.tools.backup.BackupAppLoader;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.filemanager.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentBackupApp extends GeneralFragment implements BackupAppLoader.Listener {

    public ActivityMain activity;
    public ListView listView;
    public ProgressBar progressBar;
    // 1 = system apps, 2 = user apps
    public int listMode = 2;
    public boolean filterVisible = false;
    /**
     * Created in onAttach, which runs before onCreateView, so it already exists when the list view
     * and SearchController are given it.
     */
    public BackupAppAdapter adapter;
    public SearchController searchController;
    public BackupAppLoader loadTask;
    /**
     * Passed as the operation host to FileManager.saveFile during export; created in onCreateView
     * and cleaned up in onDestroy.
     */
    public TaskCallback exportCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new BackupAppAdapter(getContext(), new ArrayList<>());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position indexes the adapter directly; item ids 1 and 2 match the ones added in
        // onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        BackupAppItem appItem = adapter.getItem(info.position);

        switch (item.getItemId()) {
            case 1:
                // A LinkedHashMap keeps insertion order, so the dialog rows appear in the order
                // they are added below.
                Map<String, String> map = new LinkedHashMap<>();
                map.put(getContext().getString(R.string.apk_nome_app), appItem.appName);
                map.put(getContext().getString(R.string.apk_package_name), appItem.packageName);
                map.put(getContext().getString(R.string.apk_nome_versione), appItem.versionName);
                map.put(getContext().getString(R.string.apk_codice_versione), String.valueOf(appItem.versionCode));

                // The minimum SDK row is added only on API level 24 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    map.put(getContext().getString(R.string.apk_min_sdk), String.valueOf(appItem.minSdk));
                }
                map.put(getContext().getString(R.string.apk_target_sdk), String.valueOf(appItem.targetSdk));

                map.put(getContext().getString(R.string.apk_type), getContext().getString(appItem.system ?
                        R.string.apk_system : R.string.apk_user));
                // The installer row is left out when the installer is null.
                if (appItem.installer != null) {
                    map.put(getContext().getString(R.string.apk_installer), appItem.installer);
                }

                new MediaInfoDialog(getContext(), R.string.app_info, map).createDialog().show();
                return true;
            case 2:
                // The first step of backup: a storage picker in destination mode that lists
                // storage locations, root included, and cannot be dismissed by cancelling.
                final File source = appItem.apkFile;
                StorageChooserDialog chooser = new StorageChooserDialog(getContext());
                chooser.setTitle(R.string.seleziona_destinazione);
                chooser.hideIcon = true;
                chooser.storages = new StorageLocator(getActivity()).getLocationsWithRoot();
                chooser.setCancelable(false);
                chooser.listener = new ExportDestinationListener(this, appItem, source);
                chooser.showOrSelect();
                return true;
            default:
                return false;
        }
    }

    /**
     * The second step, run once a storage is picked: it opens a file chooser at that location and,
     * through ExportFileChoiceListener, copies the app's APK to the chosen file.
     */
    public class ExportDestinationListener implements StorageChooserDialog.StorageChooserListener {
        public final FragmentBackupApp fragment;
        public final BackupAppItem appItem;
        public final File file;

        public ExportDestinationListener(FragmentBackupApp fragment, BackupAppItem appItem, File file) {
            this.fragment = fragment;
            this.appItem = appItem;
            this.file = file;
        }

        @Override
        public void onPathSelected(File selectedPath) {
            // The FileManager is prepared here and later used by ExportFileChoiceListener to
            // perform the copy.
            FileManager fileManager = new FileManager(fragment.getContext(), null);
            fileManager.init();

            FileChooserDialog chooser = new FileChooserDialog(fragment.getContext(), 1);
            chooser.setTitle(R.string.seleziona_destinazione);
            chooser.setCancelable(false);

            // When selectedPath is null, the chooser keeps its own starting directory.
            if (selectedPath != null) {
                chooser.currentDir = selectedPath;
            }
            // Example: app name "Notes" with version "2.1" gives the suggested name "Notes
            // 2.1.apk".
            String defaultName = appItem.appName + " " + appItem.versionName + ".apk";
            chooser.defaultName = defaultName;
            chooser.listener = new ExportFileChoiceListener(this, fileManager);
            Dialog dialog = chooser.create();
            dialog.show();
            new PlaylistSaveTask(fragment.activity, selectedPath, true).execute();
        }

        /**
         * Cancelling the storage choice does nothing.
         */
        @Override
        public void onCancel() {

        }

        public class ExportFileChoiceListener implements FileChooserDialog.FileChooserListener {
            public final ExportDestinationListener destinationListener;
            public final FileManager fileManager;

            public ExportFileChoiceListener(ExportDestinationListener destinationListener, FileManager fileManager) {
                this.destinationListener = destinationListener;
                this.fileManager = fileManager;
            }

            @Override
            public void onFileSelected(File destinationFile) {
                fileManager.saveFile(destinationListener.file, destinationFile,
                        fragment.exportCallback);

            }

            @Override
            public void onCancel() {

            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are added only for the app list. Their ids, 1 for info and 2 for backup, are the
        // cases handled in onContextItemSelected.
        if (v.getId() == R.id.list_view) {
            menu.add(0, 1, 1, getString(R.string.app_info));
            menu.add(0, 2, 1, getString(R.string.app_backup));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Recreated with each view and released in onDestroy.
        exportCallback = new TaskCallback(getActivity(), null);

        View view = inflater.inflate(R.layout.fragment_backup_app, container, false);

        activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(R.string.tool_backup_app);
        setHasOptionsMenu(true);
        activity.initActionBar();

        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        // Registering the fragment lets long presses on the list call onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);

        progressBar = view.findViewById(R.id.progressBar);

        loadApps();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // While system apps are listed, only the "user apps" item is visible, and the reverse, so
        // the menu offers just the switch to the other mode. A new SearchController is built on
        // each inflation and wired to the adapter's filter callbacks.
        if (filterVisible) {
            inflater.inflate(R.menu.menu_backup_app, menu);
            menu.findItem(R.id.mostra_app_utente).setVisible(listMode == 1);
            menu.findItem(R.id.mostra_app_sistema).setVisible(listMode == 2);

            MenuItem item = menu.findItem(R.id.filtro);
            searchController = new SearchController((SearchView) item.getActionView());
            searchController.setCallbacks(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The filter item works through its SearchView action view, so the click itself is
            // only consumed.
            case R.id.filtro:
                return true;
            case R.id.mostra_app_sistema:
                listMode = 1;
                activity.setActionBarTitle(R.string.app_sistema);
                loadApps();
                return true;
            case R.id.mostra_app_utente:
                listMode = 2;
                activity.setActionBarTitle(R.string.app_utente);
                loadApps();
                return true;
            default:
                // Unhandled items are passed on to the activity.
                return getActivity().onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // The loader thread is not interrupted; only the loader's cancelled flag is set.
            loadTask.cancelled = true;
        }
        if (exportCallback != null) {
            exportCallback.detach();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        new Handler().postDelayed(new BackupAppStartRunnable(this), 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses the search view when the fragment stops, if it was ever created.
        if (searchController != null) {
            searchController.collapseSearch();
        }
    }

    /**
     * Hides the list behind the progress bar and starts a new loader thread for the current
     * listMode. It also clears filterVisible, so the next menu build leaves out the filter and
     * mode items until the flag is set again.
     */
    public final void loadApps() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        loadTask = new BackupAppLoader(getActivity(), listMode, this);
        Thread thread = new Thread(loadTask);
        thread.start();
        filterVisible = false;
    }

}
