package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the tools list until Step 09 (tools screen) fills it: only what the drawer of
 * ActivityMain names. The first-commit FragmentTools waits in src/main/java,
 * outside the build; Step 09 brings it in and deletes this file.
 */
public class FragmentTools extends Fragment {

    public FragmentTools() {
        throw new UnsupportedOperationException("Step 09");
    }
}
