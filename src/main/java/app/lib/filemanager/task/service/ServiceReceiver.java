package app.lib.filemanager.task.service;

import java.io.File;

/** Receives the end of a file operation run by a service. */
public final class ServiceReceiver {

    private ServiceReceiver() {
    }

    public interface Listener {
        void onFileChanged(boolean success, File file);
    }
}
