package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder: the recent files screen is Step 09's; this holds only the member the home screen
 * calls.
 */
public class FragmentFilesRecenti extends GeneralFragment {

    public FragmentFilesRecenti() {
        throw new UnsupportedOperationException("Step 09");
    }
}
