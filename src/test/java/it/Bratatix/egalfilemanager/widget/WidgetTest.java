/*
 * Drives the folder widget through Robolectric's shadow AppWidgetManager. A widget is created with
 * the widget layout, and a pin broadcast ties a folder path to its id. Update broadcasts then
 * redraw it, and a delete broadcast drops the file stored for it. Every broadcast goes through
 * send, which idles the main looper so the receiver has already run before the asserts read the
 * drawn views.
 */
package it.Bratatix.egalfilemanager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget of a folder, as the launcher (its broadcasts sent here) adds, updates
 * and removes it; ImageViewerTest pins one from the image viewer and taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFolderIsRedrawnOnUpdateAndForgottenOnDelete() throws IOException {
        File music = folders.newFolder("Music");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        // A freshly created widget with no file bound to it shows "Not found!" as its name.
        assertEquals("Not found!", name(widgets.getViewFor(id)));
        // The pin receiver gets the widget id and the folder path under "file_path"; the view
        // changes only on the update that follows.
        send(new Intent(app, WidgetPinnedReceiver.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("file_path", music.getPath()));
        send(update(id));

        View widget = widgets.getViewFor(id);
        assertEquals("Music", name(widget));
        ImageView icon = widget.findViewById(R.id.widget_imageview);
        // getCreatedFromResId checks which drawable resource the icon was built from, here the
        // folder icon.
        assertEquals(R.drawable.ico_cartella, shadowOf(icon.getDrawable()).getCreatedFromResId());
        widget.performClick();
        // A click starts an activity whose "directory_to_show" extra is the folder's absolute
        // path.
        assertEquals(music.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getStringExtra("directory_to_show"));

        // a widget with no file, updated after it in the same pass, takes nothing of the folder's
        int other = widgets.createWidget(Widget.class, R.layout.widget);
        // Both ids go in one update, the pinned one first, so anything carried over from drawing
        // the folder would show on the second widget.
        send(update(id, other));
        View empty = widgets.getViewFor(other);
        assertEquals("Not found!", name(empty));
        assertNull(((ImageView) empty.findViewById(R.id.widget_imageview)).getDrawable());
        empty.performClick();
        // A widget with no file starts no activity when clicked.
        assertNull(shadowOf(app).getNextStartedActivity());

        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, Widget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Delete removes the "file_<id>" key from the "widget_settings" preferences, so a later
        // update finds no file for this id.
        assertFalse(app.getSharedPreferences("widget_settings", 0).contains("file_" + id));
        send(update(id));
        assertEquals("Not found!", name(widgets.getViewFor(id)));
    }

    /**
     * Builds an update broadcast addressed explicitly to Widget, carrying any number of widget ids
     * in one pass.
     */
    private Intent update(int... ids) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Widget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    }

    private void send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(View widget) {
        // Reads the name text view, shared by the asserts on pinned, empty and deleted widgets.
        return ((TextView) widget.findViewById(R.id.widget_textview)).getText().toString();
    }
}
