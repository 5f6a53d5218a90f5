package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for the Lan servers screen until Step 13 fills it: only what the home screen calls.
 * The first-commit FragmentServerLan waits in src/main/java, outside the build; Step 13 brings it
 * in and deletes this file.
 */
public class FragmentServerLan extends GeneralFragment {

    public FragmentServerLan() {
        throw new UnsupportedOperationException("Step 13");
    }
}
