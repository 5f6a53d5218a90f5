package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder: the recent files screen is Step 09's; this holds only the members the home screen
 * and the recent-days dialog call.
 */
public class FragmentFilesRecenti extends GeneralFragment {

    public FragmentFilesRecenti() {
        throw new UnsupportedOperationException("Step 09");
    }

    public void setRecentDays(int giorni) {
        throw new UnsupportedOperationException("Step 09");
    }
}
