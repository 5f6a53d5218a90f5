package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the duplicate files results until Step 22 (duplicates) fills it: only what
 * ActivityMain's intent "mostra_risultati_files_duplicati" names. The first-commit
 * FragmentMostraFilesDuplicati waits in src/main/java, outside the build; Step 22 brings it in
 * and deletes this file.
 */
public class FragmentMostraFilesDuplicati extends Fragment {

    public FragmentMostraFilesDuplicati() {
        throw new UnsupportedOperationException("Step 22");
    }
}
