/*
 * Lets the user pick a storage, or all storages, and start a search for duplicate files. While
 * CercaFilesDuplicatiService runs it shows progress, and when the search finishes it switches to
 * FragmentMostraFilesDuplicati. The start and cancel listeners and a delayed start runnable each
 * receive this fragment. Results come back as Messages to ResultHandler, whose data bundle carries
 * the duplicate count plus finish and canceled flags; the handler passes them to showResult. The
 * searching flag is true only between onStart and onStop.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import core.base.app.listeners.CancelDuplicatesSearchListener;
import core.base.app.listeners.DuplicatesSearchStartRunnable;
import core.base.app.listeners.StartDuplicatesSearchListener;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.tools.duplicati.CercaFilesDuplicatiService;

import java.lang.ref.WeakReference;
import java.util.List;

public class FragmentAvviaRicercaDuplicati extends GeneralFragment {

    /**
     * ResultHandler keeps only a weak reference to this fragment, so a pending message does not
     * keep the fragment reachable.
     */
    public Handler handler;
    public ActivityMain activity;
    public LinearLayout searchLayout;
    public LinearLayout progressLayout;
    public TextView foundCountView;
    public Button searchButton;
    public Button cancelButton;
    /**
     * True only between onStart and onStop; showResult reads it to decide whether to cancel the
     * notification.
     */
    public boolean searching;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new ResultHandler(this);
        View view = inflater.inflate(R.layout.fragment_avvia_ricerca_duplicati, container, false);

        activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(R.string.trova_files_duplicati);

        searchLayout = view.findViewById(R.id.cerca_layout);
        progressLayout = view.findViewById(R.id.progress_layout);
        foundCountView = view.findViewById(R.id.textview_trovati);

        Spinner storagesSpinner = view.findViewById(R.id.spinner_storage);
        List<StorageItem> locations = new StorageLocator(getActivity()).getStorageLocations();
        // The array has one more slot than there are locations: index 0 is "all" and index i+1
        // holds the label of locations.get(i). Example: two locations give {all, label0, label1}.
        String[] names = new String[locations.size() + 1];
        names[0] = getString(R.string.tutti);
        for (int i = 0; i < locations.size(); i++) {
            names[i + 1] = locations.get(i).label;
        }
        AppUtils.popola(storagesSpinner, names);
        
        searchButton = view.findViewById(R.id.button_avvia_ricerca);
        searchButton.setOnClickListener(new StartDuplicatesSearchListener(this, storagesSpinner, locations));

        cancelButton = view.findViewById(R.id.button_annulla);
        cancelButton.setOnClickListener(new CancelDuplicatesSearchListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        searching = true;
        // Shows the progress view if the service is already running when the fragment starts, for
        // example when the user returns to this screen mid-search.
        setProgressVisible(CercaFilesDuplicatiService.running);

        new Handler().postDelayed(new DuplicatesSearchStartRunnable(this), 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        searching = false;
    }

    /**
     * A canceled result takes priority: it only restores the search controls and ignores the count
     * and finish flag. Example: (5, false, false) only updates the count text; (5, true, false)
     * updates it and then opens the results fragment.
     */
    public final void showResult(int duplicati, boolean finish, boolean canceled) {

        if (canceled) {
            setProgressVisible(false);
        } else {
            foundCountView.setText(getString(R.string.duplicati_trovati, String.valueOf(duplicati)));
            if (finish) {
                // Notification 76 is cancelled only while the fragment is started; the switch to
                // the results fragment happens either way.
                if (searching) {
                    NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(76);
                }
                activity.replaceFragment(new FragmentMostraFilesDuplicati());
            }
        }

    }

    /**
     * The progress view and cancel button are always shown together, and the search controls
     * appear only when those two are hidden.
     */
    public final void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    public static class ResultHandler extends Handler {
        public final WeakReference<FragmentAvviaRicercaDuplicati> fragmentRef;

        public ResultHandler(FragmentAvviaRicercaDuplicati fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Missing keys read as 0 and false, so a message without data counts as an unfinished,
            // uncanceled update with zero duplicates.
            int duplicati = bundle.getInt("duplicati_trovati");
            boolean finish = bundle.getBoolean("finish", false);
            boolean canceled = bundle.getBoolean("canceled", false);

            // Messages arriving after the fragment has been collected are dropped. An
            // IllegalStateException from showResult is swallowed; getString, for example, throws
            // one when the fragment is no longer attached.
            if (fragmentRef.get() != null) {
                try {
                    fragmentRef.get().showResult(duplicati, finish, canceled);
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

}
