package app.filemanager.task;

import android.app.Activity;
import android.os.Message;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Usato per gestire i vari eventi che possono avvenire durante un'operazione su un singolo file.
 */
public class FileOperationHandler extends ActivityHandler {
    public WeakReference<Listener> listenerRef;

    public FileOperationHandler(Activity activity, Listener listener) {
        super(activity);
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Codes 1 and 3 are success, 4 is failure; any other code only reaches the superclass.
        switch (msg.what) {
            case 1:
                // OK
                deliver(true, msg);
                break;
            case 3:
                // OK
                deliver(true, msg);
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
     * @param msg Dati del messaggio dove recuperare i file coinvolti nell'operazione.
     */
    public final void deliver(boolean result, Message msg) {
        // A missing "listener_data" payload yields empty Data, so source and target can both be
        // null.
        Data operationParams = (Data) msg.getData().getSerializable("listener_data");
        if (operationParams == null)
            operationParams = new Data();

        // The listener is held weakly and is skipped once collected or after cancellation.
        if (listenerRef != null && listenerRef.get() != null && !canceled)
            listenerRef.get().onResult(result, operationParams.source, operationParams.target);
    }

    public interface Listener {
        void onResult(boolean result, File source, File target);
    }

    /**
     * Contiene i file coinvolti nell'operazione.
     */
    public static class Data implements Serializable {
        public File source;
        public File target;
    }
}
