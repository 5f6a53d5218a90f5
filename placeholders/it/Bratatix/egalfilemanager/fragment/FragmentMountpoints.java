package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for the mount points tool until Step 10 fills it: only what the tools list
 * (ToolsItemClickListener) names. The first-commit FragmentMountpoints waits in src/main/java,
 * outside the build; Step 10 brings it in and deletes this file.
 */
public class FragmentMountpoints extends GeneralFragment {

    public FragmentMountpoints() {
        throw new UnsupportedOperationException("Step 10");
    }
}
