/*
 * Opens the about screen through the drawer's menu item and starts the activity from the intent
 * that item fired. Each tab is checked after selecting it and idling the main looper. The screen
 * as opened shows the name and version and opens the store page as a view intent. Tab 1 lists the
 * libraries, and its first row opens a dialog whose WebView holds the licence text; tab 2 lists
 * the languages.
 */
package it.Bratatix.egalfilemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import it.Bratatix.egalfilemanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The about screen from the drawer: the app's name, edition and version with the store link, the
 * credits with each library's licence, the translations.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Test
    public void aboutShowsTheAppTheLibrariesLicencesAndTheLanguages() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Fires the drawer item as a tap would; the activity it starts is only recorded, so it is
        // built below from that intent.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_informazioni, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), intent.getComponent().getClassName());
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        // Runs work posted during setup before the title and the texts are read.
        idle();
        assertEquals("About", about.getSupportActionBar().getTitle().toString());

        // the free edition's name, the version, the store page
        assertEquals("Egal File Manager", text(about, R.id.textview_nome_app));
        assertEquals("v1.0", text(about, R.id.textview_versione_app));
        about.findViewById(R.id.textview_valuta).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=it.Bratatix.egalfilemanager", store.getDataString());

        // credits: the libraries; a tap shows the licence
        select(about, 1);
        ViewGroup libraries = about.findViewById(R.id.layout_librerie);
        assertEquals(Arrays.asList("AndroidX", "Material Components for Android", "Kotlin"),
                texts(libraries, R.id.textview_nome));
        libraries.getChildAt(0).performClick();
        AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        // The licence dialog's custom view container holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) licence.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The page is loaded with loadDataWithBaseURL, so its HTML is read from the shadow's
        // record of that call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Apache License, Version 2.0"));

        // translations: one row per language, by name
        select(about, 2);
        assertEquals(Arrays.asList("English", "Italiano"),
                texts(about.findViewById(R.id.layout_traduzioni), R.id.linguaTextView));
    }

    /**
     * Tab indices count from 0, so 1 is the credits and 2 the translations. Idling lets the tab's
     * content appear before it is read.
     */
    private static void select(ActivityAbout about, int tab) {
        TabLayout tabs = about.findViewById(R.id.tabLayout);
        tabs.getTabAt(tab).select();
        idle();
    }

    private static String text(ActivityAbout about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /**
     * Every child of rows is treated as a row and must contain a TextView with that id; one text
     * is read per row, in child order.
     */
    private static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
