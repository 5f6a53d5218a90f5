package it.Bratatix.egalfilemanager.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder for the album contents until Step 16 fills them: only what FragmentAlbums names (a
 * tap on an album). The first-commit FragmentElementiAlbum waits in src/main/java, outside the
 * build; Step 16 brings it in and deletes this file.
 */
public class FragmentElementiAlbum extends Fragment {

    public FragmentElementiAlbum() {
        throw new UnsupportedOperationException("Step 16");
    }
}
