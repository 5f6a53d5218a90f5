/*
 * Runs the translator tool's two screens with Robolectric against a local HttpServer that answers
 * from the served map and logs each requested name. startServer binds to the loopback address on
 * the port of tr_translate_folder and serves english.zip by default; tests add info.csv or
 * italiano.zip before opening screens. openForm walks from the main activity's settings to the
 * form, and startTranslation fills the form, picks a language and confirms the download. Downloads
 * finish off the main thread, so waitUntil polls a condition while idling the main looper, and
 * dialogMessage reads the newest dialog still showing.
 */
package it.Bratatix.translatortoolx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.translate.TranslationDownloader;
import app.translate.TranslationFile;

import com.sun.net.httpserver.HttpServer;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The translation tool from the settings: the translator's form and the language list, the source
 * zips downloaded and unpacked, entry by entry translation kept and restored, the send (its upload
 * account stays hidden, so the upload fails) and the general menu. The language list and the zips
 * come from an HTTP server on 127.0.0.1, at the address tr_translate_folder names.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatorToolTest {
    /**
     * English source with a "Home" group comment, an inline comment on ciao and an empty vuota
     * entry. The tests expect Hello first under Home, "a greeting" as its comment, and three
     * positions in strings.
     */
    private static final String ENGLISH_STRINGS = "<resources>\n    <!-- Home -->\n"
            + "    <string name=\"ciao\">Hello</string> <!-- a greeting -->\n"
            + "    <string name=\"mondo\">world</string>\n    <string name=\"vuota\"></string>\n</resources>\n";
    /**
     * One string-array of two items, shown as positions 1 and 2 of arrays, hence "(1/2)" in the
     * Klingon tests.
     */
    private static final String ENGLISH_ARRAYS = "<resources>\n    <string-array name=\"giorni\">\n"
            + "        <item>Monday</item>\n        <item>Tuesday</item>\n    </string-array>\n</resources>\n";

    /**
     * Response bodies keyed by the name below the base path; a name missing here gets a 404. Tests
     * fill it on the main thread while the server thread reads it.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Every requested name in arrival order. It is written from the server thread, so count locks
     * on the same list.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        URI base = URI.create(RuntimeEnvironment.getApplication().getString(R.string.tr_translate_folder));
        // The port comes from the app's own string resource, so the URLs the app builds reach this
        // server; the 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        server.createContext(base.getPath(), exchange -> {
            // The name is the request path with the base path cut off, so a request for the base
            // path plus info.csv logs and looks up "info.csv".
            String name = exchange.getRequestURI().getPath().substring(base.getPath().length());
            synchronized (requests) {
                requests.add(name);
            }
            byte[] body = served.get(name);
            // A length of -1 sends no body, which the 404 needs because there is nothing to write.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        // Every translation downloads english.zip, so it is served before each test.
        served.put("english.zip", zip("arrays.xml.txt", ENGLISH_ARRAYS, "strings.xml.txt", ENGLISH_STRINGS));
    }

    @After
    public void stopServer() {
        // stop(0) closes at once, freeing the port for the next test's server.
        server.stop(0);
    }

    @Test
    public void formChecksEachFieldReloadsTheListAndNextOpensTheChosenLanguage() {
        ActivityTranslatorMain main = openForm();
        // no list on the server: the message, Next disabled
        waitUntil(() -> "Cannot find the languages. Check the connection and reload the list.".equals(dialogMessage()));
        assertFalse(main.nextButton.isEnabled());

        // The line without a comma is skipped, so the spinner holds the two valid names plus the
        // new-language row, a count of 3.
        served.put("info.csv", "Italiano,italiano.zip\nno comma here\nDeutsch,deutsch.zip\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(main).clickMenuItem(R.id.ricaricaListaLingue);
        waitUntil(() -> main.languageSpinner.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Italiano", "Deutsch", ">> New language"), items(main.languageSpinner));
        assertTrue(main.nextButton.isEnabled());

        // each field as the form checks it
        assertRefused(main, "Type your name");
        // Each field is filled only after its message is checked, so each click fails on the next
        // field in turn.
        main.nameEditText.setText("Ann");
        main.mailEditText.setText("ann@example");
        assertRefused(main, "Type a valid e-mail address");
        main.mailEditText.setText("ann@mail.example");
        assertRefused(main, "Type your country");
        main.countryEditText.setText("Wales");
        // Position 2 is ">> New language", which shows the new-language field and makes it
        // required.
        select(main.languageSpinner, 2);
        assertEquals(View.VISIBLE, main.newLanguageEditText.getVisibility());
        assertRefused(main, "Type the name of the new language");

        select(main.languageSpinner, 1);
        assertEquals(View.GONE, main.newLanguageEditText.getVisibility());
        // Position 1 is Deutsch; its intent carries the name and the zip that info.csv pairs with
        // it.
        main.nextButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityTranslatorTraduci.class.getName(), next.getComponent().getClassName());
        assertEquals("Deutsch", next.getStringExtra("nome_lingua"));
        assertEquals("deutsch.zip", next.getStringExtra("zip_traduzione"));

        // the form comes back filled, on the last language; a new language's marker picks the last entry
        ActivityTranslatorMain again = openForm();
        // The adapter is set only once the list has loaded in the background.
        waitUntil(() -> again.languageSpinner.getAdapter() != null);
        assertEquals("Ann", again.nameEditText.getText().toString());
        assertEquals(1, again.languageSpinner.getSelectedItemPosition());
        // The value "nuova_lingua" as the last language selects the new-language row, the last
        // entry, here position 2.
        prefs("TranslateTool").edit().putString("ultima_lingua_impostata", "nuova_lingua").commit();
        ActivityTranslatorMain newLanguage = openForm();
        waitUntil(() -> newLanguage.languageSpinner.getAdapter() != null);
        assertEquals(2, newLanguage.languageSpinner.getSelectedItemPosition());

        // the translation screen's RESULT_OK closes the form
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
        // receiveResult hands the translation screen's result to the first form, which finishes on
        // RESULT_OK.
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadsAndUnpacksBothZipsAndForceDownloadFetchesThemAgain() throws IOException {
        // The Italian text keeps "&amp;" escaped, and the editor shows it unchanged.
        served.put("italiano.zip", zip("strings.xml.txt", "<resources>\n    <string name=\"ciao\">Ciao &amp; salve</string>\n</resources>\n"));
        ActivityTranslatorTraduci traduci = startTranslation("Italiano", "italiano.zip").get();
        // Each language downloads to TranslateTool/Downloads/<language>, with the English and
        // localized files in separate subfolders.
        File downloads = new File(traduci.getFilesDir(), "TranslateTool/Downloads/Italiano");
        assertEquals(ENGLISH_STRINGS, read(new File(downloads, "english/strings.xml.txt")));
        assertTrue(new File(downloads, "italiano/strings.xml.txt").isFile());
        // the localized file's entries, the English texts beside them
        assertEquals(Arrays.asList("strings"), items(traduci.fileSpinner));
        // Italiano's strings holds only ciao, so the counter reads one of one.
        assertEquals("(1/1)", text(traduci.positionTextView));
        assertEquals("Hello", traduci.testoOriginaleEditText.getText().toString());
        assertEquals("Ciao &amp; salve", traduci.testoTradottoEditText.getText().toString());
        assertEquals("a greeting", text(traduci.commentoTextView));
        // an edit keeps the entity the translation already holds
        traduci.testoTradottoEditText.setText("Ciao &amp; salve!");
        traduci.avantiButton.performClick();
        assertEquals("Ciao &amp; salve!", traduci.traduzione.getEntry(0).translation);

        shadowOf(traduci).clickMenuItem(R.id.forzaDownload);
        // Confirms the forced download; two toasts mean both downloads ended, and each zip has
        // then been requested twice.
        button(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, count("english.zip"));
        assertEquals(2, count("italiano.zip"));

        // a download started as the screen closes has no dialog to show its progress on
        traduci.finish();
        // A task made after finish, with forceDownload set, must still run to FINISHED without a
        // progress dialog to show.
        TranslationDownloader late = traduci.createDownloadTask();
        late.forceDownload = true;
        late.execute();
        waitUntil(() -> late.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void aZipTheServerLacksLeavesNoFilesAndNoArrows() {
        ActivityTranslatorTraduci traduci = startTranslation("Italiano", "italiano.zip").get();
        // italiano.zip is not served, so its request gets a 404.
        assertEquals("Cannot download the source files", dialogMessage());
        assertEquals(0, traduci.fileSpinner.getAdapter().getCount());
        assertFalse(traduci.indietroButton.isEnabled());
        assertFalse(traduci.avantiButton.isEnabled());
    }

    @Test
    public void entriesAreTranslatedInTurnKeptAndDroppedAfterSevenDays() {
        // A null zip chooses a new language, Klingon, which is translated from the English sources
        // alone.
        ActivityController<ActivityTranslatorTraduci> controller = startTranslation("Klingon", null);
        ActivityTranslatorTraduci traduci = controller.get();
        // Files are listed without their ".xml.txt" suffix, arrays before strings.
        assertEquals(Arrays.asList("arrays", "strings"), items(traduci.fileSpinner));
        assertEquals("(1/2)", text(traduci.positionTextView));
        assertEquals("Monday", traduci.testoOriginaleEditText.getText().toString());
        assertFalse(traduci.indietroButton.isEnabled());

        // An apostrophe, angle brackets and a newline, to check how the text is escaped when
        // saved.
        traduci.testoTradottoEditText.setText("It's <1>\nnew");
        traduci.avantiButton.performClick();
        assertEquals("Tuesday", traduci.testoOriginaleEditText.getText().toString());
        traduci.indietroButton.performClick();
        // Coming back shows the saved form: the apostrophe becomes \', the brackets &lt; and &gt;,
        // the newline \n.
        assertEquals("It\\'s &lt;1&gt;\\nnew", traduci.testoTradottoEditText.getText().toString());
        traduci.avantiButton.performClick();
        // The second click leaves the last item of arrays for the first entry of strings, which
        // loads in the background.
        traduci.avantiButton.performClick();
        waitUntil(() -> "Hello".equals(traduci.testoOriginaleEditText.getText().toString()));
        // The group title and key come from the XML comment and the name attribute of ciao.
        assertEquals("Home", text(traduci.groupTitleTextView));
        assertEquals("XML key: ciao", text(traduci.keyTextView));

        // go to position: out of range refused, then the empty entry
        goTo(traduci, "4");
        // The refusal toast uses a custom view whose textView holds the message.
        assertEquals("Invalid position", text(ShadowToast.getLatestToast().getView().findViewById(R.id.textView)));
        goTo(traduci, "3");
        assertEquals("(3/3)", text(traduci.positionTextView));
        // At the last entry of the last file, forward is disabled.
        assertFalse(traduci.avantiButton.isEnabled());

        // the work is kept: back to the first file, the translation restored from the saved session
        controller.pause().stop();
        ActivityTranslatorTraduci again = Robolectric.buildActivity(ActivityTranslatorTraduci.class, traduci.getIntent()).setup().get();
        // A restored session shows how many of the seven days remain.
        waitUntil(() -> "Days left to send the translation: 7".equals(dialogMessage()));
        // The restored screen opens on the first file, arrays, with the saved translation of
        // Monday.
        waitUntil(() -> "Monday".equals(again.testoOriginaleEditText.getText().toString()));
        assertEquals("It\\'s &lt;1&gt;\\nnew", again.testoTradottoEditText.getText().toString());

        // over seven days old: the session is dropped and a new one offered
        SharedPreferences session = prefs("TranslateTool_Klingon");
        // The start date moved back eight days puts the session past the seven-day limit.
        session.edit().putLong("data_inizio_traduzione", System.currentTimeMillis() - Duration.ofDays(8).toMillis()).commit();
        Robolectric.buildActivity(ActivityTranslatorTraduci.class, traduci.getIntent()).setup();
        idle();
        // The dropped session brings back the download offer, clears da_inviare and deletes the
        // saved arrays file from the parcel folder.
        assertTrue(dialogMessage().startsWith("The source files will be downloaded."));
        assertFalse(session.contains("da_inviare"));
        assertFalse(new File(traduci.getFilesDir(), "TranslateTool/ParcelFolder/Klingon/arrays.xml.txt.json").exists());
    }

    @Test
    public void aSavedFileThatCannotBeReadIsReadAgainFromTheSourceAndWithNoSourceTheScreenCloses() throws IOException {
        ActivityTranslatorTraduci traduci = startTranslation("Klingon", null).get();
        traduci.testoTradottoEditText.setText("Lunedi");
        traduci.avantiButton.performClick();
        File parcel = TranslationFile.getParcelDir(traduci, "Klingon");
        // Overwrites the saved strings file with one the screen cannot read; it falls back to the
        // English source, so Hello still shows.
        Files.write(new File(parcel, "strings.xml.txt.json").toPath(),
                "{\"lista_chiavi\":[\"ciao\"],\"map_stringhe\":[\"{\"],\"map_arrays\":[]}".getBytes(StandardCharsets.UTF_8));
        traduci.avantiButton.performClick();
        waitUntil(() -> "Hello".equals(traduci.testoOriginaleEditText.getText().toString()));

        // back to the first file: its saved array cannot be read and its source is gone
        Files.write(new File(parcel, "arrays.xml.txt.json").toPath(),
                "{\"lista_chiavi\":[\"giorni$0\"],\"map_stringhe\":[],\"map_arrays\":[[\"{\"]]}".getBytes(StandardCharsets.UTF_8));
        // With the English arrays source deleted, nothing is left to reread, so the screen
        // finishes.
        assertTrue(new File(traduci.getFilesDir(), "TranslateTool/Downloads/Klingon/english/arrays.xml.txt").delete());
        traduci.indietroButton.performClick();
        waitUntil(traduci::isFinishing);
    }

    @Test
    public void sendRefusesUnderThirtyPercentElseZipsTheFilesAndTheUploadFails() throws IOException {
        ActivityTranslatorTraduci traduci = startTranslation("Klingon", null).get();
        traduci.testoTradottoEditText.setText("Lunedi");
        shadowOf(traduci).clickMenuItem(R.id.inviaTraduzione);
        // One translated entry out of five is under the 30% floor.
        waitUntil(() -> "Translate at least 30% of the strings before sending.".equals(dialogMessage()));

        traduci.avantiButton.performClick();
        traduci.testoTradottoEditText.setText("Martedi");
        traduci.avantiButton.performClick();
        waitUntil(() -> "Hello".equals(traduci.testoOriginaleEditText.getText().toString()));
        traduci.testoTradottoEditText.setText("Salve");
        shadowOf(traduci).clickMenuItem(R.id.inviaTraduzione);
        // Lunedi, Martedi and Salve make three of five, 60%, leaving two untranslated.
        waitUntil(() -> "2 strings are not translated. Send the translation anyway?".equals(dialogMessage()));
        File sendFolder = new File(traduci.getFilesDir(), "TranslateTool/SendFolder/Klingon");
        // Files to send use CRLF line endings and keep only translated entries: mondo, vuota and
        // ciao's inline comment are absent, while the group comment stays.
        assertEquals("<resources>\r\n    <!-- Home -->\r\n    <string name=\"ciao\">Salve</string>\r\n</resources>\r\n",
                read(new File(sendFolder, "strings.xml.txt")));
        // Joined so one assert checks both the arrays file and meta.txt.
        String meta = read(new File(sendFolder, "arrays.xml.txt")) + read(new File(sendFolder, "meta.txt"));
        assertTrue(meta, meta.contains("Translated: 60%") && meta.contains("Untranslated strings: 2/5")
                && meta.contains("<item>Lunedi</item>") && meta.contains("E-mail: ann@mail.example"));

        // The upload fails, but the zip stays in SendFolder and the screen stays open.
        button(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "The translation could not be sent. Try again later.".equals(dialogMessage()));
        // Only the end of the zip name is matched.
        File[] zips = sendFolder.getParentFile().listFiles((dir, name) -> name.endsWith("_EgalFileManager_Klingon_incomplete.zip"));
        assertEquals(1, zips.length);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zips[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.add(e.getName());
        }
        // Entry order in the zip is not checked, so the names are sorted first.
        entries.sort(null);
        assertEquals(Arrays.asList("arrays.xml.txt", "meta.txt", "strings.xml.txt"), entries);
        assertFalse(traduci.isFinishing());
    }

    @Test
    public void generalMenuOpensTheTranslationPageAndErasesAllTranslatorData() {
        ActivityController<ActivityTranslatorTraduci> controller = startTranslation("Klingon", null);
        ActivityTranslatorTraduci traduci = controller.get();
        traduci.testoTradottoEditText.setText("Lunedi");
        // Pausing saves the typed translation and marks the language as having work to send.
        controller.pause();
        assertTrue(prefs("TranslateTool_Klingon").getBoolean("da_inviare", false));

        shadowOf(traduci).clickMenuItem(R.id.vecchiaPaginaTraduzione);
        Intent page = shadowOf(traduci).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The old translation page opens as an ACTION_VIEW of the tr_pagina_traduzione address.
        assertEquals(traduci.getString(R.string.tr_pagina_traduzione), page.getDataString());

        shadowOf(traduci).clickMenuItem(R.id.cancellaTuttiDati);
        button(AlertDialog.BUTTON_POSITIVE);
        // Erasing removes the TranslateTool folder, the translator's details and the language
        // session.
        assertFalse(new File(traduci.getFilesDir(), "TranslateTool").exists());
        assertNull(prefs("TranslateTool").getString("nome_traduttore", null));
        assertFalse(prefs("TranslateTool_Klingon").contains("da_inviare"));
        Intent restart = shadowOf(traduci).getNextStartedActivity();
        assertEquals(ActivityTranslatorMain.class.getName(), restart.getComponent().getClassName());
        // The form restarts in a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    /** Settings, the translator row, the form as it opens. */
    private ActivityTranslatorMain openForm() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Opens settings through the drawer's menu item; idling lets the fragment appear.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_impostazioni, 0);
        idle();
        // The translator row is found by its visible text, not by an id.
        click(activity.getSupportFragmentManager().findFragmentById(R.id.anchor_point).getView(),
                activity.getString(R.string.tr_translator_tool));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The form receives the app theme as an extra.
        assertEquals(R.style.AppTheme, intent.getIntExtra("res_id_theme", 0));
        ActivityTranslatorMain main = Robolectric.buildActivity(ActivityTranslatorMain.class, intent).setup().get();
        assertEquals("Translator tool", main.getSupportActionBar().getTitle().toString());
        return main;
    }

    /** The form filled, the language (no zip: a new language) chosen, Next, the download confirmed. */
    private ActivityController<ActivityTranslatorTraduci> startTranslation(String language, String zip) {
        // Only Italiano is listed, so the new-language row is at position 1.
        served.put("info.csv", "Italiano,italiano.zip\n".getBytes(StandardCharsets.UTF_8));
        ActivityTranslatorMain main = openForm();
        waitUntil(() -> main.languageSpinner.getAdapter() != null);
        if (zip == null) {
            select(main.languageSpinner, 1);
            main.newLanguageEditText.setText(language);
        }
        main.nameEditText.setText("Ann");
        main.mailEditText.setText("ann@mail.example");
        main.countryEditText.setText("Wales");
        main.nextButton.performClick();
        ActivityController<ActivityTranslatorTraduci> controller = Robolectric.buildActivity(
                ActivityTranslatorTraduci.class, shadowOf(main).getNextStartedActivity()).setup();
        ActivityTranslatorTraduci traduci = controller.get();
        idle();
        // Each start asks to confirm the download and states the seven-day limit.
        assertTrue(dialogMessage().startsWith("The source files will be downloaded. Send your translation within 7 days"));
        button(AlertDialog.BUTTON_POSITIVE);
        // Waits until the first position shows, or until forward is disabled, which is how a
        // failed download ends.
        waitUntil(() -> traduci.traduzione != null && text(traduci.positionTextView).startsWith("(1/")
                || !traduci.avantiButton.isEnabled());
        return controller;
    }

    private static void assertRefused(ActivityTranslatorMain main, String message) {
        main.nextButton.performClick();
        idle();
        assertEquals(message, dialogMessage());
        // A refused form starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void goTo(ActivityTranslatorTraduci traduci, String position) {
        shadowOf(traduci).clickMenuItem(R.id.vaiAPosizione);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The range in the title runs from 1 to the number of entries in the current file.
        assertEquals("Go to position (1-3)", text(dialog.findViewById(R.id.titolo_textview)));
        ((EditText) dialog.findViewById(R.id.input_edittext)).setText(position);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    private static void click(View view, String text) {
        // Finds a TextView with exactly this text, then walks up its parents to the first with a
        // click listener and clicks that.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View row = view; row != null; row = (View) row.getParent()) {
                if (row.hasOnClickListeners()) {
                    row.performClick();
                    return;
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Searches depth first through every child of a group.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void select(Spinner spinner, int position) {
        // The selection listener runs from the main looper, so idling applies the change.
        spinner.setSelection(position);
        idle();
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** The message of the last dialog still open. */
    private static String dialogMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the list, so it searches from the newest and skips any that
        // are no longer showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                TextView message = dialogs.get(i).findViewById(android.R.id.message);
                // Null when the dialog has no standard message view.
                return message == null ? null : message.getText().toString();
            }
        }
        return null;
    }

    private int count(String name) {
        synchronized (requests) {
            // The number of times the server was asked for this name.
            return (int) requests.stream().filter(name::equals).count();
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments alternate name and text, so the count must be even.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static void idle() {
        // Advancing the clock 50 ms also runs tasks posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Gives background work up to 20 seconds before the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs whatever background tasks have posted back to the main thread, then sleeps so
            // those threads can move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }
}
