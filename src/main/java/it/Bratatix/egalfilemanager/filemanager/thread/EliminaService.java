package it.Bratatix.egalfilemanager.filemanager.thread;

import android.content.Intent;

import app.filemanager.task.FileListOperationHandler;
import app.media.query.MediaStoreHelper;
import app.ui.util.SessionUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the files (folders with all they hold), then takes them out of the media library.
 * Reports FileListOperationHandler.Data with the files deleted: 1 if all were, 4 if some were not.
 */
public class EliminaService extends OperationService {
    public static final int NOTIFICATION_ID = 61;

    public EliminaService() {
        super("EliminaService", NOTIFICATION_ID, R.string.elimina);
    }

    @Override
    public void run(List<File> files, Intent intent) {
        FileListOperationHandler.Data data = new FileListOperationHandler.Data();
        data.files = new ArrayList<>();
        for (File file : files)
            if (SessionUtils.deleteRecursively(file))
                data.files.add(file);
        send(data.files.size() == files.size() ? 1 : 4, data);

        new MediaStoreHelper(this).deleteFromMediaStore(data.files);
        send(6, null);
    }
}
