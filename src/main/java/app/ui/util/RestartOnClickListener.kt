package app.ui.util

import app.util.backup.BackupManager
import android.content.DialogInterface

/**
 * Listener che riavvia l'app al click del pulsante "OK".
 */
internal class RestartOnClickListener(
    private val host: BackupManager
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Runs for any button this listener is attached to, regardless of which.
        AppRestarter(host.context).restart()
    }
}
