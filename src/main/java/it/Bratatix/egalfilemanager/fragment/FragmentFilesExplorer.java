package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Placeholder for the local files explorer until Step 05 (local explorer browse) writes it: only
 * what ActivityMain (drawer storages, intent "file_explorer") calls.
 */
public class FragmentFilesExplorer extends Fragment {

    public static FragmentFilesExplorer newInstance(File directory) {
        throw new UnsupportedOperationException("Step 05");
    }
}
