package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for the Ftp servers screen until Step 11 fills it: only what the home screen calls.
 * The first-commit FragmentServerFtp waits in src/main/java, outside the build; Step 11 brings it
 * in and deletes this file.
 */
public class FragmentServerFtp extends GeneralFragment {

    public FragmentServerFtp() {
        throw new UnsupportedOperationException("Step 11");
    }
}
