package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the tools list until Step 09 (tools screen) fills it: only what the drawer of
 * ActivityMain names. The first-commit FragmentTools is in git history (commit "First commit");
 * Step 09 puts it back in place of this file.
 */
public class FragmentTools extends Fragment {

    public FragmentTools() {
        throw new UnsupportedOperationException("Step 09");
    }
}
