/*
 * Builds and pushes a home screen widget that shows one file or folder: its name, an icon or
 * loaded thumbnail, and a tap that opens ActivityMain on that path. requestPin asks the launcher
 * to pin a new widget and hands the file path to WidgetPinnedReceiver through the success
 * broadcast. updateWidget renders one widget id at a time. Widget-to-file links are kept in the
 * private widget_settings preferences under keys built by preferenceKey.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.AppWidgetTarget

import app.device.FileUtils

import it.Bratatix.egalfilemanager.R
import it.Bratatix.egalfilemanager.activity.ActivityMain
import it.Bratatix.egalfilemanager.widget.Widget
import it.Bratatix.egalfilemanager.widget.WidgetPinnedReceiver

import java.io.File

class WidgetFileStore(val context: Context) {
    val preferences = context.getSharedPreferences("widget_settings",
            Context.MODE_PRIVATE)
    val appWidgetManager = AppWidgetManager.getInstance(context)
    val remoteViews = RemoteViews(context.packageName, R.layout.widget)

    /**
     * Does nothing when file is null or pinning is unsupported; otherwise the absolute path
     * travels in the extras as file_path.
     */
    fun requestPin(file: File?) {
        if (file != null && isPinSupported) {
            val pinnedBroadCast = Intent(context, WidgetPinnedReceiver::class.java)
            val bundle = Bundle()
            bundle.putString("file_path", file.absolutePath)

            pinnedBroadCast.putExtras(bundle)
            // Request code 0 with FLAG_UPDATE_CURRENT means a later pin request replaces the
            // extras of an earlier pending one. Mutable: the launcher adds the widget's id.
            val successCallback = PendingIntent.getBroadcast(context, 0,
                    pinnedBroadCast, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            appWidgetManager.requestPinAppWidget(
                    ComponentName(context, Widget::class.java), null, successCallback)
        }
    }

    val isPinSupported: Boolean
        get() {
            // Pinning needs API 26 or later and a launcher that reports support; older releases
            // always give false.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appWidgetManager.isRequestPinAppWidgetSupported
            } else {
                false
            }
        }

    /**
     * With a null file the widget shows Not found! and gets no icon change and no tap action, but
     * the views are still pushed.
     */
    fun updateWidget(appWidgetId: Int, file: File?) {
        // Each widget gets views of its own, so none keeps another's icon or tap action.
        val remoteViews = RemoteViews(context.packageName, R.layout.widget)
        val fileName = file?.name ?: "Not found!"
        remoteViews.setTextViewText(R.id.widget_textview, fileName)

        if (file != null) {
            if (file.isDirectory) {
                remoteViews.setImageViewResource(R.id.widget_imageview, R.drawable.ico_cartella)
            } else {
                // The generic file icon is set first and stays if no thumbnail model exists or the
                // load never completes.
                remoteViews.setImageViewResource(R.id.widget_imageview, R.drawable.ico_file)

                // The target updates this widget id's views itself when the bitmap arrives, after
                // updateAppWidget below has already run.
                val awt = AppWidgetTarget(context, R.id.widget_imageview, remoteViews, appWidgetId)
                val options = FileUtils.thumbnailOptions(file, 150, 150, 10)

                val model = FileUtils.thumbnailModel(context, file)
                if (model != null) {
                    // The application context binds the load to the app's lifecycle rather than to
                    // a shorter-lived context.
                    val requests = Glide.with(context.applicationContext)
                    val request = requests.asBitmap().load(model).apply(options)
                    request.into(awt)
                }
            }

            val tapIntent = Intent(context, ActivityMain::class.java)
            tapIntent.action = "file_explorer"
            tapIntent.putExtra("directory_to_show", file.absolutePath)
            // CLEAR_TOP brings an existing ActivityMain forward, removing activities stacked above
            // it.
            tapIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Using appWidgetId as the request code keeps each widget's PendingIntent, and its
            // directory extra, separate; FLAG_UPDATE_CURRENT puts a changed directory in it.
            val tapPending = PendingIntent.getActivity(context, appWidgetId, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // The tap action is attached to the whole frame, and only when a file exists.
            remoteViews.setOnClickPendingIntent(R.id.widget_frame, tapPending)
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Builds the key as file_ plus the id, e.g. widget 42 gives file_42.
     */
    fun preferenceKey(appWidgetId: Int): String {
        return "file_" + appWidgetId
    }

    /**
     * Stores file.path as given, which is relative if the File was built from a relative path;
     * apply writes in the background without reporting failure.
     */
    fun saveFilePath(appWidgetId: Int, file: File) {
        val editor = preferences.edit()
        editor.putString(preferenceKey(appWidgetId), file.path)
        editor.apply()
    }

    companion object
}
