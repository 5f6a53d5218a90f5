/*
 * Turns rename result messages into a call on a weakly held RenameListener, passing the success
 * flag and the two file lists carried in the message's data bundle.
 */
package app.remote.smb;

import android.app.Activity;
import android.os.Message;

import app.core.files.remote.SmbFileList;
import app.filemanager.task.ActivityHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import jcifs.smb.SmbFile;

public class SmbRenameHandler extends ActivityHandler {
    public WeakReference<RenameListener> listenerRef;

    public interface RenameListener {
        void onRenamed(boolean success, List<SmbFile> renamed, List<SmbFile> targets);
    }

    public static class ListingArgs implements Serializable {
        public SmbFileList primary;
        public SmbFileList secondary;
    }

    public SmbRenameHandler(Activity activity, RenameListener listener) {
        super(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // messages 1 and 3 report success, 4 reports failure
        int i = message.what;
        if (i == 1 || i == 3) {
            deliverResult(true, message);
        } else if (i != 4) {
        } else {
            deliverResult(false, message);
        }
    }

    /**
     * Reads the ListingArgs stored under listener_data, falling back to a new instance when
     * absent, and delivers nothing if the listener is unset, already collected, or the inherited
     * canceled flag is set.
     */
    public final void deliverResult(boolean success, Message message) {
        ListingArgs listingArgs = (ListingArgs) message.getData().getSerializable("listener_data");
        if (listingArgs == null) {
            listingArgs = new ListingArgs();
        }
        if (this.listenerRef == null || this.listenerRef.get() == null || canceled) {
            return;
        }
        // primary supplies the renamed list and secondary the targets list, in the order
        // RenameListener declares them.
        this.listenerRef.get().onRenamed(success, listingArgs.primary.getFiles(), listingArgs.secondary.getFiles());
    }
}
