package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the settings screen until Step 04 (settings) fills it: only what the drawer of
 * ActivityMain names. The first-commit FragmentImpostazioni is in git history (commit "First
 * commit"); Step 04 puts it back in place of this file.
 */
public class FragmentImpostazioni extends Fragment {

    public FragmentImpostazioni() {
        throw new UnsupportedOperationException("Step 04");
    }
}
