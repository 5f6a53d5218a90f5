/*
 * On click, hands the folder to the host's copy-finished listener by calling onCopyFinished with
 * the folder's absolute path and an empty list. This happens only if that weakly held listener is
 * still alive.
 */
package app.filemanager.properties;

import android.content.DialogInterface;

import file.copy.dialog.TaskCallback;
import file.copy.dialog.CopyFinishedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

// open folder as listener
public final class OpenFolderListener implements DialogInterface.OnClickListener
{
    public final TaskCallback host;
    public final File f;

    public OpenFolderListener(final TaskCallback host, final File f) {
        this.host = host;
        this.f = f;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final WeakReference<CopyFinishedListener> browserRef = host.callback;
        // Both the weak reference and its target are checked, because the listener may already
        // have been collected.
        if((browserRef == null ? null : browserRef.get()) != null)
        {
            final WeakReference<CopyFinishedListener> currentRef = host.callback;
            (currentRef != null ? currentRef.get() : null).onCopyFinished(false, f.getAbsolutePath(), new ArrayList<>(), 1);
        }
    }
}
