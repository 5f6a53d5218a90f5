/*
 * Handles the name picked in the rename dialog. It builds the server paths of the old and new
 * name, leaves the selection and queues a RenameTask on the session. The task renames through the
 * FTP client off the main thread; if the fragment is still attached, it shows any failure and
 * lists the folder again.
 */
package app.lib.filemanager.listeners;

import android.os.AsyncTask;

import app.device.FileUtils;
import app.filemanager.permissions.RenameDialog;
import app.filemanager.permissions.TitledDialogBuilder;
import app.transfer.FileEntry;
import app.transfer.FtpSession;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

import java.io.IOException;

/**
 * Renames the first selected entry of the FTP explorer on the server (its folder stays), then
 * the explorer leaves the selection and lists the folder again.
 */
public final class RenameListener implements RenameDialog.RenameListener {
    public final FragmentFtpExplorer fragment;

    public RenameListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameChosen(String newName) {
        final FtpSession session = fragment.operations.session;
        final FileEntry entry = fragment.adapter.selectedItems.get(0);
        // Both paths are computed before the selection is left, so the queued task keeps them
        // whatever happens to the selection afterwards.
        final String from = FileUtils.remotePath(session.server, entry.getPath());
        // The new path keeps the parent folder: for parentPath /docs and the name b.txt it is
        // /docs/b.txt, passed through remotePath like the old one.
        final String to = FileUtils.remotePath(session.server, entry.parentPath + "/" + newName);
        fragment.exitSelection();
        session.execute(new Runnable() {
            @Override
            public void run() {
                new RenameTask(session, from, to).execute();
            }
        });
    }

    /** client.rename in the background, then the reload. */
    public final class RenameTask extends AsyncTask<Void, Void, Boolean> {
        public final FtpSession session;
        public final String from, to;

        public RenameTask(FtpSession session, String from, String to) {
            this.session = session;
            this.from = from;
            this.to = to;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                // A false return and an IOException both end as false, so onPostExecute only sees
                // success or failure.
                return session.client.rename(from, to);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean renamed) {
            // The background call can end after the fragment is gone; without this check the
            // dialog and the reload would reach a detached fragment.
            if (!fragment.isAdded())
                return;
            if (!renamed)
                TitledDialogBuilder.showMessage(fragment.getActivity(), R.string.impossibile_completare_operazione, 2).show();
            fragment.reloadFiles();
        }
    }
}
