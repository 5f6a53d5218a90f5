package it.Bratatix.egalfilemanager.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Classe generale dei fragment che aggiunge il nome della classe ai log di Crashlytics
 */

public class GeneralFragment extends Fragment {



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Traccia col firebase crashlytics il nome del fragment
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Each attach adds one breadcrumb to the Crashlytics log, so crash reports show which
        // fragments were opened.
        crashlytics.log("Fragment: " + getClass().getSimpleName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * Restituisce le default sharedPreferences dell'applicazione
     */
    public final SharedPreferences getDefaultPreferences() {
        // requireContext throws if the fragment is not attached, so this must not be called before
        // onAttach or after onDetach.
        return PreferenceManager.getDefaultSharedPreferences(requireContext());
    }


}
