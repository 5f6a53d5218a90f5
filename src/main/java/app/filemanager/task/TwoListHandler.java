package app.filemanager.task;

import android.app.Activity;
import android.os.Message;

import app.media.query.MediaScanTask;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handler per operazioni che restituiscono due liste di file.
 */
public class TwoListHandler extends ActivityHandler {
    public WeakReference<Listener> listenerRef;
    public WeakReference<MediaScanTask.ActionListener> directoryRef;

    public TwoListHandler(Activity activity, Listener listener) {
        super(activity);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Codes 1 and 3 are success, 4 is failure, 6 only forwards the scan event; other codes are
        // ignored.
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
     * @param msg Dati del messaggio dove recuperare le liste dei file coinvolti nell'operazione.
     */
    public final void deliver(boolean result, Message msg) {
        // Without a "listener_data" payload, empty Data is passed, so both lists can be null.
        Data operationParams = (Data) msg.getData().getSerializable("listener_data");
        if (operationParams == null)
            operationParams = new Data();

        // The listener is weakly held; it is skipped if collected or canceled.
        if (listenerRef != null && listenerRef.get() != null && !canceled)
            listenerRef.get().onResult(result, operationParams.first, operationParams.second);
    }

    public interface Listener {
        void onResult(boolean result, List<File> firstList, List<File> secondList);
    }

    /**
     * Contiene i due attributi usati nell'operazione.
     */
    public static class Data implements Serializable {
        public List<File> first;
        public List<File> second;
    }
}
