package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder: the storage analysis is Step 09's; this holds only the member the home screen's
 * storage details button calls.
 */
public class FragmentAnalisiSpazio extends GeneralFragment {

    public FragmentAnalisiSpazio() {
        throw new UnsupportedOperationException("Step 09");
    }
}
