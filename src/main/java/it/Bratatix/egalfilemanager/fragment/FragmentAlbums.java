package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder: the album lists are Step 15's; this holds only the member the home screen calls.
 */
public class FragmentAlbums extends GeneralFragment {

    public static FragmentAlbums newInstance(int mediaType) {
        throw new UnsupportedOperationException("Step 15");
    }
}
