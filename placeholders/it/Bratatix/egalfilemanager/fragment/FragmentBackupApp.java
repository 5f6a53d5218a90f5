package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for the app backup tool until Step 23 fills it: only what the tools list
 * (ToolsItemClickListener) names. The first-commit FragmentBackupApp waits in src/main/java,
 * outside the build; Step 23 brings it in and deletes this file.
 */
public class FragmentBackupApp extends GeneralFragment {

    public FragmentBackupApp() {
        throw new UnsupportedOperationException("Step 23");
    }
}
