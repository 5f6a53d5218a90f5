package app.theme;

import android.content.Context;

import app.util.StoreLauncher;

/**
 * Gives StoreLauncher's behavior to callers under this name.
 */
public class ContextHelper extends StoreLauncher {

    public ContextHelper(Context context) {
        super(context);
    }
}
