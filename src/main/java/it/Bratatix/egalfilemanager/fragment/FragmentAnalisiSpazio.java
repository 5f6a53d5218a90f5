/*
 * The storage analysis: the storage chosen in the spinner (the first one at the start) is walked
 * in the background; the screen then shows the number of its files and, for each entry of its
 * root, largest first, the bytes under it and their share of the storage's total
 * (SizeLabelFormatter, on the FileStats of the walk).
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.filemanager.stats.data.FileStats;
import app.filemanager.permissions.SizeLabelFormatter;
import app.theme.ResourceIds;
import app.ui.util.SessionUtils;
import app.util.AppUtils;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each spinner selection starts a new walk, and the walk's result fills the total and the list.
 */
public class FragmentAnalisiSpazio extends GeneralFragment implements AdapterView.OnItemSelectedListener {

    public ActivityMain activity;
    public List<StorageItem> storages;
    public Spinner spinnerStorage;
    public TextView totalView;
    public ProgressBar progressBar;
    public ListView listView;
    /**
     * The walk started for the last selection. A new selection, or the end of the view, cancels
     * it.
     */
    public AnalysisTask task;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analisi_spazio, container, false);
        activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(R.string.tool_analisi_spazio);
        activity.initActionBar();

        totalView = view.findViewById(R.id.textview_totale);
        progressBar = view.findViewById(R.id.progress_bar);
        listView = view.findViewById(R.id.listview);
        // The labels are built in the same order as this list, so a spinner position also indexes
        // it.
        storages = new StorageLocator(activity).getStorageLocations();
        List<String> labels = new ArrayList<>();
        for (StorageItem storage : storages)
            labels.add(storage.label);
        spinnerStorage = view.findViewById(R.id.spinner_storage);
        AppUtils.popola(spinnerStorage, labels);
        // The spinner reports its initial selection (position 0) through this listener, which
        // starts the first walk without a separate call.
        spinnerStorage.setOnItemSelectedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With cancel(false) the walk is not interrupted, but every later add() call returns 0 at
        // once. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so showAnalysis
        // is not reached.
        if (task != null) task.cancel(false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Cancelling first keeps a slower walk of the previous storage from posting its result
        // over the new one.
        if (task != null) task.cancel(false);
        // The old total and rows are cleared, so only the progress bar shows until the new walk
        // finishes.
        totalView.setText(null);
        listView.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);
        task = new AnalysisTask(this, storages.get(position).file);
        task.execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Shows the result of a walk.
     */
    public void showAnalysis(FileStats stats, List<Entry> entries) {
        // The result can arrive after the view is gone, so it returns before touching views of a
        // destroyed layout.
        if (getView() == null)
            return;
        progressBar.setVisibility(View.GONE);
        SizeLabelFormatter formatter = new SizeLabelFormatter(getContext(), stats);
        formatter.sizeUnits = SessionUtils.getStrings(getContext(), ResourceIds.resourceIds);
        formatter.percentFormat = NumberFormat.getNumberInstance();
        // Shares show at most one fractional digit in the device locale, so 12.34 prints as 12.3.
        formatter.percentFormat.setMaximumFractionDigits(1);
        // The count covers every file found in the whole walk, not just the root's entries.
        formatter.setCountText(totalView, R.string.totale, stats.fileCount);
        listView.setAdapter(new EntryAdapter(getContext(), entries, formatter));
    }

    /**
     * An entry of the storage's root and the bytes under it.
     */
    public static class Entry {
        public final File file;
        /**
         * Set once by the walk: the summed bytes of every file under it, or its own length if it
         * is a file.
         */
        public long size;

        public Entry(File file) {
            this.file = file;
        }
    }

    public static class EntryAdapter extends ArrayAdapter<Entry> {
        public final SizeLabelFormatter formatter;

        public EntryAdapter(Context context, List<Entry> entries, SizeLabelFormatter formatter) {
            super(context, R.layout.riga_analisi_spazio, entries);
            this.formatter = formatter;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is. A new one is inflated only when the list has none to
            // give.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.riga_analisi_spazio, parent, false);
            Entry entry = getItem(position);
            ((TextView) convertView.findViewById(R.id.textview_nome)).setText(entry.file.getName());
            // The label and share come from the formatter, which was built on the same walk's
            // FileStats as these sizes.
            formatter.setSizeAndPercent(convertView.findViewById(R.id.textview_dimensione), entry.size);
            return convertView;
        }
    }

    /**
     * Adds up the files under each entry of the storage's root.
     */
    public static class AnalysisTask extends AsyncTask<Void, Void, List<Entry>> {
        public final FragmentAnalisiSpazio fragment;
        public final File root;
        /**
         * Filled by add() on the background thread. It is read on the main thread only in
         * onPostExecute, after doInBackground has returned.
         */
        public final FileStats stats = new FileStats();

        public AnalysisTask(FragmentAnalisiSpazio fragment, File root) {
            this.fragment = fragment;
            this.root = root;
        }

        @Override
        public List<Entry> doInBackground(Void... voids) {
            List<Entry> entries = new ArrayList<>();
            File[] children = root.listFiles();
            // listFiles gives null when the root is not a readable directory. The screen then
            // shows no rows and a count of zero.
            if (children == null)
                return entries;
            for (File child : children) {
                Entry entry = new Entry(child);
                // Each child adds to the shared stats while also returning its own bytes, so the
                // entry sizes sum to stats.totalSize.
                entry.size = add(child);
                entries.add(entry);
            }
            // Largest first.
            Collections.sort(entries, (a, b) -> Long.compare(b.size, a.size));
            return entries;
        }

        /**
         * Counts the files under file (or file itself) in the stats; returns their bytes.
         */
        public final long add(File file) {
            // After cancellation the recursion stops listing folders and unwinds, returning zeros.
            if (isCancelled())
                return 0;
            // Anything that is not a directory counts as one file with its length.
            if (!file.isDirectory()) {
                stats.totalSize += file.length();
                stats.fileCount++;
                return file.length();
            }
            long size = 0;
            File[] children = file.listFiles();
            // An unreadable folder (null listing) adds 0 bytes and no files.
            if (children != null)
                for (File child : children)
                    size += add(child);
            return size;
        }

        @Override
        public void onPostExecute(List<Entry> entries) {
            // Runs on the main thread only when the walk was not cancelled.
            fragment.showAnalysis(stats, entries);
        }
    }
}
