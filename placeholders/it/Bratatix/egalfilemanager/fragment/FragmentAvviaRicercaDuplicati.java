package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for the duplicate files search until Step 22 fills it: only what the tools list
 * (ToolsItemClickListener) names. The first-commit FragmentAvviaRicercaDuplicati waits in src/main/java,
 * outside the build; Step 22 brings it in and deletes this file.
 */
public class FragmentAvviaRicercaDuplicati extends GeneralFragment {

    public FragmentAvviaRicercaDuplicati() {
        throw new UnsupportedOperationException("Step 22");
    }
}
