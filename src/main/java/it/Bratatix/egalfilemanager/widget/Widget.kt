/*
 * Handles the widget's lifecycle callbacks. On deletion it removes each widget's "file_<id>" entry
 * from the "widget_settings" preferences. On update it reads each widget's stored path through
 * WidgetFileStore and passes the resulting File, or null, to updateWidget.
 */
package it.Bratatix.egalfilemanager.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.widget.WidgetFileStore
import java.io.File

class Widget : AppWidgetProvider() {

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)

        val sharedPreferences = context.getSharedPreferences("widget_settings", Context.MODE_PRIVATE)

        // Forget the file saved for each removed widget
        appWidgetIds.forEach { appWidgetId ->
            val editor = sharedPreferences.edit()
            editor.remove("file_$appWidgetId")
            editor.apply()
        }

    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        val widgetFileStore = WidgetFileStore(context)
        appWidgetIds.forEach { appWidgetId ->
            val filePath = widgetFileStore.preferences.getString(widgetFileStore.preferenceKey(appWidgetId), null)
            // A widget with no saved path gets null instead of a File.
            val file = if (filePath != null) File(filePath) else null
            widgetFileStore.updateWidget(appWidgetId, file)
        }
    }
}
