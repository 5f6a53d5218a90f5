package it.Bratatix.egalfilemanager.fragment;

/**
 * Placeholder for Step 11's FragmentServerFtp. The real class (FragmentServerFtp.java, here) waits
 * outside the build until Step 11, which deletes this file. Written as a package-private class in
 * a file of another name so that the real file, excluded by its own name, stays as it is; only the
 * home screen (same package) reaches it, with the one member it calls.
 */
class FragmentServerFtp extends GeneralFragment {

    FragmentServerFtp() {
        throw new UnsupportedOperationException("Step 11");
    }
}
