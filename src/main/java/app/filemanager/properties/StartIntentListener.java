/*
 * Dialog button listener that starts an intent prepared beforehand through
 * FileManager.startIntent, whichever button it is attached to and whatever which value arrives.
 */
package app.filemanager.properties;

import android.content.DialogInterface;
import android.content.Intent;

import it.Bratatix.egalfilemanager.filemanager.FileManager;

// starts the given intent through the file manager
public final class StartIntentListener implements DialogInterface.OnClickListener {
    public final FileManager fileManager;
    public final Intent intent;

    public StartIntentListener(final FileManager fileManager, final Intent intent) {
        this.fileManager = fileManager;
        this.intent = intent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        fileManager.startIntent(intent);
    }
}
