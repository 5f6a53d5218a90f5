package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the settings screen until Step 04 (settings) fills it: only what the drawer of
 * ActivityMain names. The first-commit FragmentImpostazioni waits in src/main/java,
 * outside the build; Step 04 brings it in and deletes this file.
 */
public class FragmentImpostazioni extends Fragment {

    public FragmentImpostazioni() {
        throw new UnsupportedOperationException("Step 04");
    }
}
