package app.filemanager.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import java.util.ArrayList;

/**
 * Builds the intents that start the operation services: the paths to work on and the Messenger
 * through which the service reports to the handler.
 */
public final class ServiceIntentFactory {
    public static final String EXTRA_PATHS = "lista_files";
    public static final String EXTRA_MESSENGER = "messenger";

    private ServiceIntentFactory() {
    }

    public static Intent createIntent(Context context, Class<?> service, ArrayList<String> paths, Handler handler) {
        Intent intent = new Intent(context, service);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_MESSENGER, new Messenger(handler));
        return intent;
    }
}
