package app.filemanager.task;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Placeholder for the intents of the operation services until Step 06 (operation services)
 * writes it: only what FragmentFtpExplorer calls.
 */
public final class ServiceIntentFactory {

    private ServiceIntentFactory() {
    }

    public static Intent createIntent(Context context, Class<?> service, ArrayList<String> paths, ActivityHandler handler) {
        throw new UnsupportedOperationException("Step 06");
    }
}
