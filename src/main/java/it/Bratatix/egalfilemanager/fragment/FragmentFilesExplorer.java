package it.Bratatix.egalfilemanager.fragment;

import java.io.File;

/**
 * Placeholder: the local explorer is Step 05's; this holds only the member the home screen calls.
 */
public class FragmentFilesExplorer extends GeneralFragment {

    public static FragmentFilesExplorer newInstance(File directory) {
        throw new UnsupportedOperationException("Step 05");
    }
}
