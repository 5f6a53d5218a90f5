/*
 * Runnable that moves input focus to the mount points fragment's list view when it is run.
 */
package app.ui.listeners2;

import it.Bratatix.egalfilemanager.fragment.FragmentMountpoints;

public final class MountpointsFocusRunnable implements Runnable {

    public final FragmentMountpoints fragment;

    public MountpointsFocusRunnable(FragmentMountpoints fragmentMountpoints) {
        this.fragment = fragmentMountpoints;
    }

    @Override
    public final void run() {
        this.fragment.listView.requestFocus();
    }
}
