/*
 * Forwards a load result to a listener held through a WeakReference, together with a file list and
 * a directory list carried in the message. handleMessage maps the message code to success or
 * failure, and deliverResult unpacks both lists from the message bundle before calling the
 * listener.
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
 * Handler che inoltra al listener l'esito, la lista dei file e la lista dei percorsi ricevuti
 */
public class FileListLoadHandler extends ActivityHandler {

    public WeakReference<ListsCallback> listenerRef;

    // Constructors
    public FileListLoadHandler(Activity activity, ListsCallback listener) {
        super(activity);
        this.listenerRef = new WeakReference<>(listener);
    }


    public final void deliverResult(boolean success, Message msg) {
        // A message without a "listener_data" entry gets an empty ListsData, so the listener
        // receives null for both lists.
        ListsData data = (ListsData) msg.getData().getSerializable("listener_data");
        if (data == null)
            data = new ListsData();
        // Delivery is dropped if the listener has been collected or canceled is set.
        if (this.listenerRef != null && this.listenerRef.get() != null && !canceled)
            this.listenerRef.get().onListsLoaded(success, data.files, data.directories);
    }

    // Messaggi
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 1 and 3 report success and 4 reports failure; any other code goes only to the
        // parent handler.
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

    public interface ListsCallback {
        void onListsLoaded(boolean success, List<FileEntry> files, List<String> directories);
    }

    // Data
    public static class ListsData implements Serializable {
        public List<FileEntry> files;
        public List<String> directories;
    }
}
