package app.transfer;

import android.content.Intent;

import app.ftp.task.ConnectionCheckTask;

/**
 * Connection check callback that launches the intent on success and otherwise connects again and
 * launches it then.
 */
public final class IntentLauncher implements ConnectionCheckTask.CheckCallback {

    public final TransferContext context;

    public final Intent intent;

    @Override
    public final void onResult(boolean success) {
        if(success) {
            context.launchIntent(intent);
        } else {
            // The same context and intent are handed on with the new connection, so the intent is
            // not lost.
            context.session.connect(new DeferredIntentLauncher(context, intent));
        }
    }

    public IntentLauncher(TransferContext context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }
}
