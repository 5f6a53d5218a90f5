/*
 * Shows and manages the listing of one directory on an FTP server whose connection is held by the
 * activity's ftpSession. onCreateView wires two swipe layouts, a recycler whose adapter also
 * serves as the base class's selection, a path bar and a floating button. onStart then reloads the
 * listing by running ReloadFilesTask on the TransferContext session. Menu actions copy the
 * selection into the activity-wide clipboard, paste from it, delete through a confirmed
 * service intent, rename, create folders and show properties. Task callbacks lead back to
 * reloadFiles, and the path argument read in onAttach is the directory that every load and paste
 * targets.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;
import app.util.SearchController;
import app.filelist.FtpFilesAdapter;
import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;
import app.filemanager.dialog.ClipboardContents;
import app.filemanager.permissions.ClipboardDialog;
import app.filemanager.permissions.NewFolderDialog;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.SortDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.filemanager.permissions.ViewModeDialog;
import app.transfer.CloudSource;
import app.lib.filemanager.ftp.DeleteConfirmListener;
import app.transfer.FileEntry;
import app.transfer.FtpFileSorter;
import app.transfer.FtpSession;
import app.lib.filemanager.ftp.PasteFilesTask;
import app.lib.filemanager.ftp.PasteServerFilesTask;
import app.lib.filemanager.ftp.ReloadFilesTask;
import app.lib.filemanager.ftp.ShowPropertiesTask;
import app.transfer.TransferContext;
import app.ftp.task.LoadDirectoryTask;
import app.ftp.task.FtpDeleteHandler;
import app.ftp.task.FileListLoadHandler;
import app.ftp.task.CreateFolderTask;
import app.view.layout.FtpLayoutSwitcher;
import app.view.layout.LayoutSwitcher;
import app.lib.filemanager.listeners.ClipboardListener;
import app.ui.listeners2.FtpPathClickListener;
import app.ui.listeners2.FtpPasteClickListener;
import app.ui.listeners2.FtpNewFolderListener;
import app.lib.filemanager.listeners.OpenFileListener;
import app.lib.filemanager.listeners.RenameListener;
import app.lib.filemanager.listeners.SortListener;
import app.lib.filemanager.listeners.ViewModeListener;
import app.pathbar.FtpPathBar;
import app.filemanager.task.ServiceIntentFactory;
import app.lib.filemanager.task.service.ServiceReceiver;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.ftp.thread.FtpEliminaService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browsing and management of the files of a FTP server
 */
public class FragmentFtpExplorer extends FragmentBaseExplorer
        implements FtpFilesAdapter.FtpFileListener, FtpPathBar.FtpPathListener, SwipeRefreshLayout.OnRefreshListener,
        ServiceReceiver.Listener, LoadDirectoryTask.ExplorerCallback, CreateFolderTask.FolderCreatedListener,
        CopyFinishedListener, FtpDeleteHandler.DeleteListener, FileListLoadHandler.ListsCallback {
    /**
     * Host activity cast once; its ftpSession (server and connection) and clipboard
     * are shared with every other screen that reads them.
     */
    public ActivityMain activityMain;

    //Views
    public SwipeRefreshLayout recyclerSwipeLayout, emptyViewSwipeLayout;
    public LayoutSwitcher viewModeSwitcher;
    public LinearLayout progressLayout;
    public LinearLayout resultLayout;
    public RecyclerView recyclerView;

    public FtpFilesAdapter adapter;
    public SearchController searchHelper;
    public TransferContext operations;

    public FtpPathBar pathBar;
    /**
     * Directory shown by this fragment, taken from the "path" argument in onAttach and passed as
     * the target of every reload and paste.
     */
    public String path;
    public FtpFileSorter sorter;
    public FloatingActionButton fab;

    /**
     * Each of these three handlers is built with this fragment as its callback and released in
     * onDestroy.
     */
    public FtpDeleteHandler deleteHandler;
    public FileListLoadHandler listsHandler;
    public TaskCallback transferCallback;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the early return below, so that they exist even when the rest of the view
        // is never set up.
        transferCallback = new TaskCallback(getActivity(), this);
        deleteHandler = new FtpDeleteHandler(getActivity(), this);
        listsHandler = new FileListLoadHandler(getActivity(), this);

        View root = inflater.inflate(R.layout.fragment_files, container, false);
        activityMain = (ActivityMain) getActivity();
        setActionBar(activityMain);
        setTitleRes(R.string.server_ftp);
        
        // With no background task none of the views or helpers below are assigned; onStart checks
        // the same condition and pops the back stack before it touches them.
        if(activityMain.ftpSession == null) return root;

        recyclerSwipeLayout = root.findViewById(R.id.swipe_layout_recyclerview);
        recyclerSwipeLayout.setOnRefreshListener(this);
        recyclerSwipeLayout.setColorSchemeResources(R.color.colorAccent);
        
        emptyViewSwipeLayout = root.findViewById(R.id.swipe_layout_emptyview);
        emptyViewSwipeLayout.setOnRefreshListener(this);
        emptyViewSwipeLayout.setColorSchemeResources(R.color.colorAccent);
        
        progressLayout = root.findViewById(R.id.progress_layout);
        resultLayout = root.findViewById(R.id.result_layout);
        
        recyclerView = root.findViewById(R.id.recycler_view);
        // The saved view mode is read with a default of 0 when the "tipo_visualizzazione" key has
        // never been written.
        int layoutManagerType = getDefaultPreferences().getInt("tipo_visualizzazione", 0);
        viewModeSwitcher = new FtpLayoutSwitcher(recyclerView, this);
        viewModeSwitcher.setViewMode(layoutManagerType);

        // Read after the view mode is applied; the same adapter object is stored as selection, so
        // this fragment and the base class share one selection state.
        adapter = (FtpFilesAdapter) recyclerView.getAdapter();
        selection = adapter;
        
        HorizontalScrollView pathView = root.findViewById(R.id.path_scrollview);
        pathBar = new FtpPathBar(pathView, this);
        // The path bar starts from the server's configured path, not from the path argument.
        pathBar.path = activityMain.ftpSession.server.path;

        // Every later operation goes through this context; its session may be null, and each
        // caller checks it before executing a task.
        operations = new TransferContext(getActivity(), activityMain.ftpSession);

        sorter = new FtpFileSorter(getDefaultPreferences());

        fab = root.findViewById(R.id.fab);
        fab.bringToFront();
        FtpPasteClickListener refreshClickListener = new FtpPasteClickListener(this);
        fab.setOnClickListener(refreshClickListener);

        setupBackKey(root);
        return root;
    }


    @Override
    public void onStart(){
        super.onStart();
        if(activityMain.ftpSession==null){
            activityMain.popBackStack();
            return;
        }
        activityMain.showInterstitial();
        // Sort settings are loaded from preferences and followed until onStop, which saves them,
        // before the listing below is sorted.
        sorter.loadPreferences();
        sorter.start();
        // The floating button's visibility follows the clipboard, which is hidden when empty and
        // shown when it holds something.
        if(activityMain.clipboard.isEmpty()) fab.hide();
        else fab.show();
        
        // Any selection left over from before is cleared so the fresh listing starts in normal
        // mode.
        exitSelection();
        reloadFiles();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both fields may still be null if the options menu was never built or the view returned
        // early, so each is checked.
        if(searchHelper != null) searchHelper.collapseSearch();
        if(sorter != null) sorter.stop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In selection mode the multi-select menu is inflated first, so its items come before the
        // regular FTP items.
        boolean selecting=adapter!=null && adapter.selectionMode;
        if(selecting) inflater.inflate(R.menu.menu_selezione_multipla_ftp,menu);
        inflater.inflate(R.menu.menu_files_ftp,menu);
        // Paste and show-clipboard are hidden while the clipboard is empty.
        if(activityMain.clipboard.isEmpty()) menu.findItem(R.id.incolla).setVisible(false);
        menu.findItem(R.id.mostra_clipboard).setVisible(!activityMain.clipboard.isEmpty());

        MenuItem searchItem = menu.findItem(R.id.filtro);
        // Filtering is unavailable during selection; a new SearchController is built each time the
        // menu is created, with the adapter receiving its callbacks.
        searchItem.setVisible(!selecting);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchHelper = new SearchController(searchView);
        searchHelper.setCallbacks(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.aggiorna:
                recyclerSwipeLayout.setRefreshing(true);
                emptyViewSwipeLayout.setRefreshing(true);
                reloadFiles();
                recyclerSwipeLayout.setRefreshing(false);
                emptyViewSwipeLayout.setRefreshing(false);
                return true;
            case R.id.elimina:
                // The selection is copied so that the list put into the intent does not follow
                // later changes to the adapter. With one item the message uses its name, so
                // "/docs/a.txt" shows as "a.txt"; with several it shows the
                // count; with none it leaves selection without any dialog. The prepared intent is
                // passed only to the positive button's DeleteConfirmListener, and cancel does
                // nothing.
                if(adapter.getSelectionCount()>0) {
                    TransferContext ops = this.operations;
                    List<FileEntry> selectedItems = this.adapter.selectedItems;
                    FtpDeleteHandler handler = this.deleteHandler;
                    if(ops.session != null && selectedItems!= null){
                        List<FileEntry> toDelete = new ArrayList<>(selectedItems);
                        Activity context = ops.activity;
                        CloudSource server = ops.session.server;
                        Intent intent = ServiceIntentFactory.createIntent(context, FtpEliminaService.class, null, handler);
                        intent.putExtra("ftp_elements", new ArrayList<>(toDelete));
                        intent.putExtra("server_ftp", server.toString());
                        TitledDialogBuilder builder = new TitledDialogBuilder(context);
                        builder.severity = 1;
                        String messaggio = "";
                        if (toDelete.size() == 1) {
                            String nome = toDelete.get(0).info.name;
                            nome = nome.replace("/", "");
                            messaggio = String.format(context.getString(R.string.conferma_eliminazione1), nome);
                        } else if(toDelete.size() > 1) {
                            messaggio = String.format(context.getString(R.string.conferma_eliminazione2), String.valueOf(toDelete.size()));
                        } else {
                            exitSelection();
                            return true;
                        }
                        builder.setMessage(messaggio);
                        builder.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(ops, intent));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.create().show();
                    }
                }
                // Selection is left whether or not a dialog was shown.
                exitSelection();
                return true;
            case R.id.rinomina:
                if(adapter.getSelectionCount()>0) {
                    // Only the first selected item is renamed, even when several are selected.
                    String filename = adapter.selectedItems.get(0).info.name;
                    RenameDialog renameDialog = new RenameDialog(getContext(), filename, new RenameListener(this));
                    renameDialog.createDialog().show();
                } else
                    exitSelection();
                return true;
            case R.id.incolla:
                pasteFromClipboard();
                return true;
            case R.id.copia:
                if(adapter.getSelectionCount()>0){
                    String message = getString(R.string.elementi_negli_appunti);
                    message = String.format(message, String.valueOf(adapter.getSelectionCount()));
                    AppUtils.makeColoredToast(getContext(), message, Toast.LENGTH_LONG).show();
                    //Put the selected files of the server in the clipboard
                    CloudSource server = activityMain.ftpSession.server;
                    ClipboardContents clipboard = activityMain.clipboard;
                    List<FileEntry> selectedItems = adapter.selectedItems;
                    clipboard.clear();
                    if(selectedItems != null){
                        clipboard.type = 3;
                        clipboard.cloudFiles = new ArrayList<>(selectedItems);
                        clipboard.source = server;
                    }
                    fab.show();
                }
                exitSelection();
                return true;
            case R.id.nuova_cartella:
                final NewFolderDialog newFolderDialog = new NewFolderDialog(getContext(),
                        new FtpNewFolderListener(this));
                newFolderDialog.createDialog().show();
                return true;
            case R.id.ordina:
                SortDialog sortDialog = new SortDialog(getContext(), sorter, new SortListener(this));
                sortDialog.createDialog().show();
                return true;
            case R.id.mostra_clipboard:
                ClipboardDialog clipboardDialog = new ClipboardDialog(getContext(), activityMain.clipboard, new ClipboardListener(this));
                clipboardDialog.createDialog().show();
                return true;
            case R.id.visualizzazione:
                ViewModeDialog viewModeDialog = new ViewModeDialog(getContext(), viewModeSwitcher.viewMode, new ViewModeListener(this));
                viewModeDialog.previewHidden = true;
                viewModeDialog.buildDialog().show();
                return true;
            case R.id.filtro:
                // Breaks out to the final return true; the search view attached in
                // onCreateOptionsMenu does the filtering.
                break;
            case R.id.proprieta:
                if(adapter.getSelectionCount()>0){
                    TransferContext ops = this.operations;
                    List<FileEntry> selectedItems = this.adapter.selectedItems;
                    if(ops.session != null){
                        // The properties task receives a copy of the selection and runs only when
                        // a session exists.
                        List<FileEntry> dir = new ArrayList<>(selectedItems);
                        ops.session.execute(new ShowPropertiesTask(ops, dir));
                    }
                }
                exitSelection();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy(){
        // Releases the three handlers created in onCreateView; they are checked for null in case
        // the view was never created.
        if(transferCallback != null) transferCallback.detach();
        if(deleteHandler != null) deleteHandler.detach();
        if(listsHandler != null) listsHandler.detach();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Missing "path" gives the empty string; getArguments must be non-null or this throws.
        path = getArguments().getString("path", "");
    }

    @Override
    public void onRefresh() {
        // The refresh indicators are turned off right after the reload is queued, not when it
        // finishes.
        reloadFiles();
        recyclerSwipeLayout.setRefreshing(false);
        emptyViewSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onCopyFinished(boolean succes, String parentPath, final List<String> newFiles, int op) {
        switch(op){
            // For op 5, a non-empty newFiles list brings up a dialog that opens those files or
            // moves to parentPath; an empty list shows nothing.
            case 5:
                //Offer to open the downloaded files or their folder
                if(!newFiles.isEmpty()) {
                    TitledDialogBuilder builder = new TitledDialogBuilder(getContext());
                    String message1 = getString(R.string.file_scaricato_nella_cartella, parentPath);
                    builder.setMessage(message1);
                    builder.setPositiveButton(R.string.apri_file, new OpenFileListener(this, newFiles));
                    builder.setNegativeButton(R.string.apri_cartella_destinazione, new FtpPathClickListener(this, parentPath));
                    builder.setNeutralButton(android.R.string.cancel, null);
                    builder.create().show();
                }
                break;
            case 6:
            // Ops 6 and 7 reset the clipboard, rebuild the menu so the paste items hide, hide the
            // floating button and reload the listing.
            case 7:
                //Clear the clipboard
                activityMain.clipboard.reset();
                activityMain.invalidateOptionsMenu();
                fab.hide();
                reloadFiles();
                break;
        }
    }

    @Override
    public void onDeleted(boolean succes, List<FileEntry> files) {
        reloadFiles();
    }

    @Override
    public void onListsLoaded(boolean succes, List<FileEntry> files1, List<String> files2) {
        reloadFiles();
    }

    @Override
    public void onFileChanged(boolean succes, File file) {

    }

    /**
     * Dispatches on clipboard.type; an empty clipboard or any type other than 1, 2 or 3 does
     * nothing.
     */
    public final void pasteFromClipboard() {
        ClipboardContents clipboard = this.activityMain.clipboard;
        if (clipboard.isEmpty()) {
            return;
        }
        switch (clipboard.type) {
            //Files of a FTP server
            case 3: {
                // Type 3 pastes from a server: a second FtpSession is built on the current
                // connection with the clipboard's source server, and PasteServerFilesTask runs on the
                // current session to copy into path. Nothing happens if the session or the source
                // is null.
                TransferContext ops = this.operations;
                List<FileEntry> filesToPaste = new ArrayList<>(clipboard.cloudFiles);
                CloudSource sourceServer = clipboard.source;
                String destDir = this.path;
                TaskCallback loader = this.transferCallback;
                FtpSession currentSession = ops.session;
                if(currentSession != null && sourceServer != null){
                    FtpSession newSession = new FtpSession(currentSession.context, sourceServer);
                    List<FileEntry> transfer = new ArrayList<>(filesToPaste);
                    currentSession.execute(new PasteServerFilesTask(ops, transfer, newSession, destDir, loader));
                }
                break;
            }
            //SMB files can't be pasted to a FTP server
            case 2:
                TitledDialogBuilder.showMessage(getContext(), R.string.no_smb_to_ftp, Toast.LENGTH_LONG).show();
                break;
            case 1: {
                // Type 1 holds local paths; the clipboard's active flag is passed on as
                // deleteOriginals.
                TransferContext ops = this.operations;
                List<File> filesToPaste = new ArrayList<>(clipboard.files);
                String destDir = this.path;
                boolean deleteOriginals = clipboard.active;
                TaskCallback loader = this.transferCallback;
                if(ops.session != null){
                    List<File> transfer = new ArrayList<>(filesToPaste);
                    ops.session.execute(new PasteFilesTask(ops, transfer, destDir, loader, deleteOriginals));
                }
            }
        }
    }

    /**
     * Shows the progress layout and hides the results before queuing the reload task, which
     * receives this fragment as its callback.
     */
    public final void reloadFiles() {
        progressLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        TransferContext ops = this.operations;
        String dir = this.path;
        if(ops.session != null){
            ops.session.execute(new ReloadFilesTask(ops, dir, this));
        }
    }

}
