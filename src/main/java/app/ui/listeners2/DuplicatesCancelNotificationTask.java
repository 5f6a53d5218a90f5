/*
 * Runnable that removes notification id 76 through the notification manager for the duplicates
 * fragment; it does nothing when the fragment has no context, as happens once it is detached from
 * its activity.
 */
package app.ui.listeners2;

import android.app.NotificationManager;
import android.content.Context;

import it.Bratatix.egalfilemanager.fragment.FragmentMostraFilesDuplicati;

public final class DuplicatesCancelNotificationTask implements Runnable {

    public final FragmentMostraFilesDuplicati fragment;

    public DuplicatesCancelNotificationTask(FragmentMostraFilesDuplicati fragmentMostraFilesDuplicati) {
        this.fragment = fragmentMostraFilesDuplicati;
    }

    @Override
    public final void run() {
        FragmentMostraFilesDuplicati fragmentMostraFilesDuplicati = this.fragment;
        if (fragmentMostraFilesDuplicati.getContext() != null) {
            ((NotificationManager) fragmentMostraFilesDuplicati.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(76);
        }
    }
}
