/*
 * Dialog click handler for the FTP server dialog that reloads the fragment's server list through
 * updateList only when the positive button was pressed; other buttons leave the list untouched.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentServerFtp;

public final class FtpConfirmClick implements DialogInterface.OnClickListener {

    public final FragmentServerFtp fragment;

    public FtpConfirmClick(FragmentServerFtp fragmentServerFtp) {
        this.fragment = fragmentServerFtp;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentServerFtp fragmentServerFtp = this.fragment;
        if (i == DialogInterface.BUTTON_POSITIVE) {
            fragmentServerFtp.updateList();
        }
    }
}
