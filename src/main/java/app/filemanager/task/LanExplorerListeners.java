package app.filemanager.task;

import java.io.File;

/** Listeners of the LAN explorer's operations. */
public final class LanExplorerListeners {

    private LanExplorerListeners() {
    }

    public interface Listener {
        void onFileCreated(boolean success, File file);
    }
}
