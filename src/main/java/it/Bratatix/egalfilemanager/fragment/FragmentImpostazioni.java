/*
 * Builds the settings screen entirely in code. Four CategoryViews (general, advanced, backup,
 * debug) are filled with list, switch and action rows, each bound to a key in the default
 * preferences or to a click listener, then stacked in a ScrollContainer that becomes the fragment
 * view. Most behaviour lives in those listeners, which receive this fragment or the activity.
 * onStart later decides whether the ad-consent row is visible, so it depends on onCreateView
 * having assigned consentItem and consentManager.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.consent.ConsentFormManager;
import app.locale.LanguageManager;
import app.locale.Lingua;
import app.ui.util.PermissionChecker;
import app.ui.listeners2.FileAssociationClickListener;
import app.ui.listeners2.LibraryScanDialogClick;
import app.ui.listeners2.ResetAppClickListener;
import app.lib.filemanager.listeners.SettingsClearCacheClick;
import app.ui.listeners2.SettingsCommandLineClick;
import app.ui.listeners2.SettingsRecentDaysClick;
import app.ui.listeners2.SettingsRootSwitchListener;
import app.ui.listeners2.SettingsConsentClick;
import app.ui.listeners2.SettingsRestoreClick;
import app.ui.listeners2.SettingsRecreateListener;
import app.ui.listeners2.SettingsBackupClick;
import app.ui.listeners2.SettingsTranslatorClick;
import app.lib.filemanager.preference.ThemePreferenceView;
import app.view.ActionPreferenceView;
import app.view.CategoryView;
import app.lib.preference.ListPreferenceView;
import app.view.ScrollContainer;
import app.view.SwitchPreferenceView;

import it.Bratatix.egalfilemanager.Lingue;
import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.util.List;
import java.util.Locale;

public class FragmentImpostazioni extends GeneralFragment {
    /**
     * Kept as fields because onStart reads both after the view is built.
     */
    public ConsentFormManager consentManager;
    public ActionPreferenceView consentItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ActivityMain activity = (ActivityMain) getActivity();
        activity.setActionBarTitle(R.string.impostazioni);
        consentManager = new ConsentFormManager(getContext());
        ScrollContainer scrollview = new ScrollContainer(getContext());
        CategoryView general = new CategoryView(getContext(), R.string.impostazioni_generali);
        CategoryView advanced = new CategoryView(getContext(), R.string.avanzate);
        CategoryView backup = new CategoryView(getContext(), R.string.backup);
        CategoryView debug = new CategoryView(getContext(), R.string.debug);

        // Language choice is stored under "language"; the display names and codes come from a
        // LanguageManager built over Lingue.getValues().
        ListPreferenceView lingueView = new ListPreferenceView(getContext(), R.string.lingua, getDefaultPreferences(), "language");
        List<Lingua> lingueEntries = Lingue.getValues();
        LanguageManager languageManager = new LanguageManager(getContext(), lingueEntries);

        lingueView.setEntries(languageManager.names);
        lingueView.setEntryValues(languageManager.codes);
        //Locale currently used by the resources
        Locale currentLocale;
        // From API 24 the first locale of the configuration's list is used; older versions read
        // the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = languageManager.context.getResources().getConfiguration();
            currentLocale = configuration.getLocales().get(0);
        } else {
            Resources resources = languageManager.context.getResources();
            currentLocale = resources.getConfiguration().locale;
        }
        // The preselected row is the Lingua matching the locale in use, falling back to English;
        // for example, resources running in a locale absent from Lingue preselect the "en" entry.
        Lingua defaultValue = languageManager.findLingua(currentLocale);
        if(defaultValue == null)
            defaultValue = languageManager.findLingua(new Locale("en"));
        assert defaultValue != null;
        lingueView.setValue(defaultValue.codiceLocale);
        // Changing the language is handled by SettingsRecreateListener.
        lingueView.setPreferenceChangeListener(new SettingsRecreateListener(this));
        lingueView.build();
        general.addView(lingueView);

        // Theme is stored under "tema" as "light" or "dark"; names and values match by position,
        // and index 0 (light) is the default.
        ThemePreferenceView themeList = new ThemePreferenceView(getContext(), R.string.tema, getDefaultPreferences(), "tema");
        themeList.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        String[] themeNames = {getString(R.string.tema_chiaro), getString(R.string.tema_scuro)};
        String[] themeValues = {"light", "dark"};
        themeList.setEntries(themeNames);
        themeList.setEntryValues(themeValues);
        themeList.setDefaultIndex(0);
        themeList.setPreferenceChangeListener(new SettingsRecreateListener(this));
        themeList.build();
        general.addView(themeList);

        //Translator tool
        ActionPreferenceView translatorView = new ActionPreferenceView(getContext(), R.string.tr_translator_tool);
        translatorView.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        translatorView.setSummary(R.string.traduci_app);
        SettingsTranslatorClick translationClick = new SettingsTranslatorClick(this);
        translatorView.setOnClickListener(translationClick);
        general.addView(translatorView);

        //Show changelog on start
        SwitchPreferenceView changelogStart = new SwitchPreferenceView(getContext(), R.string.changelog_avvio, getDefaultPreferences(), "changelog_all_avvio");
        changelogStart.setSummary(R.string.changelog_avvio_descr);
        changelogStart.setDefaultChecked(true);
        general.addView(changelogStart);

        //Thumbnails for files
        SwitchPreferenceView anteprime = new SwitchPreferenceView(getContext(), R.string.mostra_anteprime, getDefaultPreferences(), "mostra_anteprime");
        anteprime.setSummary(R.string.mostra_anteprime_descrizione);
        anteprime.setDefaultChecked(true);
        general.addView(anteprime);

        //Files nascosti
        SwitchPreferenceView nascosti = new SwitchPreferenceView(getContext(), R.string.mostra_nascosti, getDefaultPreferences(), "mostra_nascosti");
        nascosti.setSummary(R.string.mostra_nascosti_descrizione);
        nascosti.setDefaultChecked(false);
        general.addView(nascosti);

        //Order downloaded files by date
        SwitchPreferenceView downl = new SwitchPreferenceView(getContext(), R.string.ordina_download_per_data, getDefaultPreferences(), "ordina_download_per_data");
        downl.setSummary(R.string.ordina_download_per_data_descrizione);
        downl.setDefaultChecked(true);
        general.addView(downl);

        //Recently used files
        ActionPreferenceView recenti = new ActionPreferenceView(getContext(), R.string.tool_recenti);
        recenti.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        recenti.setSummary(R.string.giorni_recenti_descrizione);
        SettingsRecentDaysClick recetiClick = new SettingsRecentDaysClick(this);
        recenti.setOnClickListener(recetiClick);
        general.addView(recenti);

        //Consent for personalized ads
        consentItem = new ActionPreferenceView(getContext(), R.string.consenso_annunci_personalizzati);
        consentItem.setSummary(R.string.consenso_annunci_personalizzati_descr);
        SettingsConsentClick infoClick = new SettingsConsentClick(this);
        consentItem.setOnClickListener(infoClick);
        general.addView(consentItem);

        //Root explorer
        SwitchPreferenceView rootView = new SwitchPreferenceView(getContext(), R.string.root_explorer, getDefaultPreferences(), "root_explorer");
        rootView.setSummary(R.string.root_explorer_descrizione);
        rootView.setDefaultChecked(false);
        // The root switch's listener also receives the switch view and the activity.
        SettingsRootSwitchListener rootListener = new SettingsRootSwitchListener(this, rootView, activity);
        rootView.setCheckedPreferenceListener(rootListener);
        advanced.addView(rootView);

        //File associations
        ActionPreferenceView associa = new ActionPreferenceView(getContext(), R.string.associazione_files);
        associa.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        associa.setSummary(R.string.associazione_files_descrizione);
        FileAssociationClickListener associaListener = new FileAssociationClickListener(activity);
        associa.setOnClickListener(associaListener);
        advanced.addView(associa);

        //Rescan media library
        ActionPreferenceView scan = new ActionPreferenceView(getContext(),  R.string.rescan_media_library);
        scan.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        scan.setSummary(R.string.rescan_media_library_descrizione);
        LibraryScanDialogClick scanListener = new LibraryScanDialogClick(this, activity);
        scan.setOnClickListener(scanListener);
        advanced.addView(scan);

        ActionPreferenceView cache = new ActionPreferenceView(getContext(), R.string.svuota_cache);
        cache.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        cache.setSummary(R.string.svuota_cache_descrizione);
        SettingsClearCacheClick cacheListener = new SettingsClearCacheClick(this);
        cache.setOnClickListener(cacheListener);
        advanced.addView(cache);

        //Reset app
        ActionPreferenceView reset = new ActionPreferenceView(getContext(), R.string.reset_app_titolo);
        reset.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        reset.setSummary(R.string.reset_app_descrizione);
        ResetAppClickListener resetClickListener = new ResetAppClickListener(this);
        reset.setOnClickListener(resetClickListener);
        advanced.addView(reset);

        //Make backup
        ActionPreferenceView copiaBackup = new ActionPreferenceView(getContext(), R.string.effettua_backup_impostazioni);
        copiaBackup.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        // One PermissionChecker is shared by the backup and restore rows.
        PermissionChecker checker = new PermissionChecker(getActivity());
        SettingsBackupClick copySettingsClick = new SettingsBackupClick(this, checker);
        copiaBackup.setOnClickListener(copySettingsClick);
        backup.addView(copiaBackup);

        //Restore previous backup
        ActionPreferenceView ripristina = new ActionPreferenceView(getContext(), R.string.ripristina_backup_impostazioni);
        ripristina.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        SettingsRestoreClick settingsPermissionListener = new SettingsRestoreClick(this, checker);
        ripristina.setOnClickListener(settingsPermissionListener);
        backup.addView(ripristina);

        //Command line
        ActionPreferenceView commandLine = new ActionPreferenceView(getContext(), R.string.command_line);
        commandLine.setFocusTextColor(getResources().getColor(R.color.material_preference_title_focused_text_color));
        SettingsCommandLineClick commandLineListener = new SettingsCommandLineClick(this);
        commandLine.setOnClickListener(commandLineListener);
        debug.addView(commandLine);

        // The order of these calls is the on-screen order of the categories.
        scrollview.container.addView(general);
        scrollview.container.addView(advanced);
        scrollview.container.addView(backup);
        scrollview.container.addView(debug);
        return scrollview;
    }

    @Override
    public void onStart() {
        super.onStart();
        MyApplication app = (MyApplication) getActivity().getApplication();
        // When the edition differs from 4816 (pro) the consent row is always hidden; when equal, it is
        // shown only if consentManager reports an EEA or unknown location. This runs on every
        // start, so the check repeats each time the screen returns.
        if(app.appEdition.edition != 4816)
            consentItem.setVisibility(View.GONE);
        else
            consentItem.setVisibility(consentManager.isLocationInEeaOrUnknown() ? View.VISIBLE : View.GONE);
    }
}
