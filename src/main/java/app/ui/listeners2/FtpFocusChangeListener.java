/*
 * When targetView gains focus, its next focus down is set to the server list if that list is
 * visible, else to the floating button, so moving focus down never goes to a hidden list; losing
 * focus changes nothing.
 */
package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentServerFtp;

public final class FtpFocusChangeListener implements View.OnFocusChangeListener {

    public final FragmentServerFtp fragment;

    public final View targetView;

    public FtpFocusChangeListener(FragmentServerFtp fragmentServerFtp, View view) {
        this.fragment = fragmentServerFtp;
        this.targetView = view;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        FragmentServerFtp fragmentServerFtp = this.fragment;
        if (hasFocus) {
            if (fragmentServerFtp.listViewServerFtp.getVisibility() == View.VISIBLE) {
                this.targetView.setNextFocusDownId(R.id.listview);
            } else {
                this.targetView.setNextFocusDownId(R.id.fab);
            }
        }
    }
}
