/*
 * Only stores the recent-files fragment it is handed, for use as the recent-days dialog's
 * listener.
 */
package app.ui.listeners2;

import app.filemanager.permissions.RecentDaysDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesRecenti;

public final class RecentFilesListener implements RecentDaysDialog.RecentDaysListener {
    public final FragmentFilesRecenti fragment;

    public RecentFilesListener(FragmentFilesRecenti fragment) {
        this.fragment = fragment;
    }
}
