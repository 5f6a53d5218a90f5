/*
 * Receives the messages of a delete job on an Android Handler and passes the outcome to a weakly
 * held DeleteListener. Codes 1 and 3 report success, code 4 reports failure, and other codes only
 * go to the superclass. Each message can carry a serialized ListenerData whose listing holds the
 * affected files.
 */
package app.remote.smb;

import android.app.Activity;
import android.os.Message;

import app.core.files.remote.SmbFileList;
import app.filemanager.task.ActivityHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

public class SmbDeleteHandler extends ActivityHandler {

    /**
     * Weak, so a pending message does not keep the listener alive; a collected listener simply
     * gets nothing.
     */
    public WeakReference<DeleteListener> listenerRef;

    public SmbDeleteHandler(Activity activity, DeleteListener listener) {
        super(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    public static class ListenerData implements Serializable {
        // Oggetto che restituisce i risultati.
        public SmbFileList listing;
    }

    public interface DeleteListener {
        void onDeleted(boolean success, List<SmbFile> deleted);
    }

    public final void deliverList(boolean success, Message message){

        // Results arrive under the "listener_data" key. If it is absent, an empty listing is
        // used.
        ListenerData data = (ListenerData) message.getData().getSerializable("listener_data");
        if (data == null){
            data = new ListenerData();
            data.listing = new SmbFileList(new ArrayList<SmbFile>());
        }

        // The fallback listing is built before this check; delivery is skipped if there is no
        // listener or the inherited canceled flag is set.
        if (this.listenerRef == null || this.listenerRef.get() == null || canceled) return;

        this.listenerRef.get().onDeleted(success, data.listing.getFiles());

    }

    @Override
    public void handleMessage(Message message) {
        // The base ActivityHandler sees every message first, including codes this switch ignores.
        super.handleMessage(message);

        switch (message.what) {

            case 1:
                deliverList(true, message);
                break;
            case 3:
                deliverList(true, message);
                break;
            case 4:
                deliverList(false, message);
                break;

        }
    }

}
