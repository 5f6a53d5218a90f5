package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

import java.util.List;

/**
 * Placeholder for opening a file downloaded from the LAN until Step 14 (LAN transfers) brings the
 * first-commit LanDownloadClickListener in: only what FragmentLanExplorer names.
 */
public final class LanDownloadClickListener implements DialogInterface.OnClickListener {

    public LanDownloadClickListener(FragmentLanExplorer fragment, List list) {
        throw new UnsupportedOperationException("Step 14");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw new UnsupportedOperationException("Step 14");
    }
}
