package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for Step 13's FragmentServerLan. The real class (FragmentServerLan.java, here) waits
 * outside the build until Step 13, which deletes this file. Written as a package-private class in
 * a file of another name so that the real file, excluded by its own name, stays as it is; only the
 * home screen (same package) reaches it, with the one member it calls.
 */
class FragmentServerLan extends GeneralFragment {

    FragmentServerLan() {
        throw new UnsupportedOperationException("Step 13");
    }
}
