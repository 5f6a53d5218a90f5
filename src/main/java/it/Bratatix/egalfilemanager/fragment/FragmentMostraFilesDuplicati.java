package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the duplicate files results until Step 22 (duplicates) fills it: only what
 * ActivityMain's intent "mostra_risultati_files_duplicati" names. The first-commit
 * FragmentMostraFilesDuplicati is in git history (commit "First commit"); Step 22 puts it back in
 * place of this file.
 */
public class FragmentMostraFilesDuplicati extends Fragment {

    public FragmentMostraFilesDuplicati() {
        throw new UnsupportedOperationException("Step 22");
    }
}
