/*
 * Forwards the result of a delete operation to a listener held through a WeakReference, together
 * with the list of entries carried in the message. handleMessage turns the message code into a
 * success flag, and deliverResult reads the entries from the bundle.
 */
package app.ftp.task;

import android.app.Activity;
import android.os.Message;

import app.filemanager.task.ActivityHandler;
import app.transfer.FileEntry;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handler che inoltra al listener l'esito e la lista dei file ricevuti
 */
public class FtpDeleteHandler extends ActivityHandler {

    public WeakReference<DeleteListener> listenerRef;

    // Constructors
    public FtpDeleteHandler(Activity activity, DeleteListener listener) {
        super(activity);
        this.listenerRef = new WeakReference<>(listener);
    }


    public final void deliverResult(boolean success, Message msg) {
        // Without a "listener_data" entry, an empty ListData is used and the listener gets a null
        // list.
        ListData data = (ListData) msg.getData().getSerializable("listener_data");
        if (data == null)
            data = new ListData();
        // Delivery is dropped if the listener has been collected or canceled is set.
        if (this.listenerRef != null && this.listenerRef.get() != null && !canceled)
            this.listenerRef.get().onDeleted(success, data.items);
    }

    // Messaggi
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The parent handler sees every message first; then 1 and 3 count as success, 4 as
        // failure, and other codes deliver nothing.
        switch (msg.what) {
            case 1:
                deliverResult(true, msg);
                break;
            case 3:
                deliverResult(true, msg);
                break;
            case 4:
                deliverResult(false, msg);
                break;
        }
    }

    public interface DeleteListener {
        void onDeleted(boolean success, List<FileEntry> files);
    }

    // Data
    public static class ListData implements Serializable {
        public List<FileEntry> items;
    }
}
