/*
 * Opens an FtpServerDialog on the fragment's context with null as its second argument; its button
 * clicks go to FtpConfirmClick, which reloads the FTP server list after OK.
 */
package app.ui.listeners2;

import android.view.View;

import app.filemanager.permissions.FtpServerDialog;
import it.Bratatix.egalfilemanager.fragment.FragmentServerFtp;

public final class FtpAddClick implements View.OnClickListener {

    public final FragmentServerFtp fragment;

    public FtpAddClick(FragmentServerFtp fragmentServerFtp) {
        this.fragment = fragmentServerFtp;
    }

    @Override
    public final void onClick(View view) {
        FragmentServerFtp fragmentServerFtp = this.fragment;
        new FtpServerDialog(fragmentServerFtp.getContext(), null, new FtpConfirmClick(fragmentServerFtp)).create().show();
    }
}
