package file.copy.dialog;

import android.content.Context;
import android.content.Intent;

import app.filemanager.task.ServiceIntentFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The transfers' shared state and the intents that start the copy services.
 * copyActive is true while a copy runs: the progress dialog's Cancel clears it and the services
 * stop when they see it cleared.
 */
public final class TransferIntents {
    public static final String EXTRA_DESTINATION = "path_destinazione";
    public static final String EXTRA_CONFLICTS = "conflitti";
    public static final String EXTRA_SIZE = "tot_size";
    public static final String EXTRA_COUNT = "tot_files";
    public static final String EXTRA_MOVE = "cancella_origine";

    public static volatile boolean copyActive;

    private TransferIntents() {
    }

    /**
     * The paths and the Messenger as ServiceIntentFactory puts them, plus the destination folder,
     * the answer to each conflict (keyed by source path: 0 skip, 1 overwrite, 2 rename), the
     * totals for the progress and whether the originals are deleted afterwards.
     */
    public static Intent createIntent(Context context, Class<?> service, ArrayList<String> paths, String destination,
                                      HashMap<String, Integer> conflicts, TaskCallback callback, long size, int count,
                                      boolean move) {
        Intent intent = ServiceIntentFactory.createIntent(context, service, paths, callback);
        intent.putExtra(EXTRA_DESTINATION, destination);
        intent.putExtra(EXTRA_CONFLICTS, conflicts);
        intent.putExtra(EXTRA_SIZE, size);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_MOVE, move);
        return intent;
    }
}
