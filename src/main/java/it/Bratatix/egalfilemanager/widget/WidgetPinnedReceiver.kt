/*
 * Takes a broadcast with a widget id and a "file_path" extra, passes that File to
 * WidgetFileStore.updateWidget, and then stores the path with saveFilePath.
 */
package it.Bratatix.egalfilemanager.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.widget.WidgetFileStore
import java.io.File

class WidgetPinnedReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        // A missing id falls back to INVALID_APPWIDGET_ID and is still passed on; only a null
        // intent or path stops processing.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val path = intent.getStringExtra("file_path") ?: return

        val store = WidgetFileStore(context)
        val file = File(path)

        store.updateWidget(appWidgetId, file)
        store.saveFilePath(appWidgetId, file)
    }
}
