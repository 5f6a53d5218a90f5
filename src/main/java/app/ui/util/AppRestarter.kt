package app.ui.util

import android.content.Context
import android.content.Intent
import android.os.Process
import java.io.File

/**
 * Starts the app anew from its launcher activity and ends the current process.
 */
class AppRestarter(@JvmField val context: Context) {

    fun deleteRecursively(file: File): Boolean = app.ui.util.deleteRecursively(file)

    fun restart() {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        Process.killProcess(Process.myPid())
    }
}
