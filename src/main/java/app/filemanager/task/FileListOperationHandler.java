package app.filemanager.task;

import android.app.Activity;
import android.os.Message;

import app.media.query.MediaScanTask;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Usato per gestire i vari eventi che possono avvenire durante un'operazione su una lista di file.
 */
public class FileListOperationHandler extends ActivityHandler {
    public WeakReference<Listener> listenerRef;
    public WeakReference<MediaScanTask.ActionListener> directoryRef;

    public FileListOperationHandler(Activity activity, Listener listener) {
        super(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // The superclass runs first; canceled is checked before every listener call below.
        super.handleMessage(msg);

        // Codes 1 and 3 both count as success, 4 as failure, 6 only notifies the scan listener;
        // other codes are ignored.
        switch (msg.what) {
            case 1:
                // OK
                deliver(true, msg);
                break;
            case 3:
                // OK
                deliver(true, msg);
                break;
            case 6:
                // Operazione media completata
                // Scansione dei file eseguita
                if (directoryRef != null && directoryRef.get() != null && !canceled) {
                    directoryRef.get().onScanFinished();
                }
                break;
            case 4:
                // Fallito
                deliver(false, msg);
                break;
        }
    }

    /**
     * Invoca il listener associato.
     *
     * @param result Risultato operazione.
     * @param msg Dati del messaggio dove recuperare la lista dei file coinvolti nell'operazione.
     */
    public final void deliver(boolean result, Message msg) {
        // The payload is read under "listener_data"; without it an empty Data is used, so the
        // listener may get a null list.
        Data operationParams = (Data) msg.getData().getSerializable("listener_data");
        if (operationParams == null)
            operationParams = new Data();

        // Listeners are held weakly, so a caller must keep its own strong reference or results are
        // dropped.
        if (listenerRef != null && listenerRef.get() != null && !canceled)
            listenerRef.get().onResult(result, operationParams.files);
    }

    public interface Listener {
        void onResult(boolean result, List<File> files);
    }

    /**
     * Contiene i file coinvolti nell'operazione.
     */
    public static class Data implements Serializable {
        public List<File> files;
    }
}
