/*
 * Hosts the main screen of the file manager: a navigation drawer that lists storage locations, a
 * single fragment container that later screens replace, and the startup prompts for the changelog
 * and for rating. onCreate builds the drawer and its menu, and adds the first fragment only on a
 * fresh start. It then routes the launch intent and either shows the changelog or runs the rating
 * check, never both on one launch. onStart and onStop pair the registration of the storage
 * receiver, and onStart also decides whether the upgrade menu group and the ad consent refresh
 * apply. Intents that arrive later go through the same handleIntent path, and each screen change
 * made through replaceFragment pushes onto one back stack.
 */
package it.Bratatix.egalfilemanager.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.AppUtils;
import app.util.ChangelogDialog;
import app.util.InAppReview;
import app.util.RateDialog;
import app.ui.util.LocaleUtils;
import app.ui.listeners.MainAdListener;
import app.ui.listeners.MainNavigationListener;
import app.ui.listeners.MainStartupRunnable;
import app.ui.listeners.StorageAccessActivity;
import app.filemanager.dialog.ClipboardContents;
import app.filemanager.dialog.FileOpener;
import app.transfer.FtpSession;
import app.ftp.task.DisconnectTask;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;
import app.billing.AppEdition;
import app.theme.InstalledStoreLauncher;
import app.consent.ConsentFormManager;
import app.consent.ConsentUpdateListener;
import app.consent.InterstitialManager;
import app.device.FileUtils;

import it.Bratatix.androidutilsx.jni.AndroidUtilsNativeLib;
import it.Bratatix.egalfilemanager.MyApplication;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.StorageStatusReceiver;
import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;
import it.Bratatix.egalfilemanager.fragment.FragmentMain;
import it.Bratatix.egalfilemanager.fragment.FragmentMostraFilesDuplicati;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ActivityMain extends StorageAccessActivity {
    /**
     * Static handle to the most recently created activity; onCreate overwrites it and nothing in
     * this class clears it.
     */
    public static ActivityMain instance;

    // Vista
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    public TextView appNameText;
    /**
     * Shared manager, reused from the static InterstitialManager.instance when one exists, so its
     * loaded ad and timing outlive a single activity instance.
     */
    public InterstitialManager interstitialManager;

    // Menu
    public StorageLocator menuItemProvider;
    /**
     * Storage entries currently in the drawer, keyed by their position, which is also the menu
     * item id; rebuildNavigationMenu relies on this to remove them.
     */
    public SparseArray<StorageItem> menuItems;

    // Varie
    public ClipboardContents clipboard;
    public StorageStatusReceiver storageReceiver;

    // FTP session
    public FtpSession ftpSession;
    public ConsentFormManager consentHelper;
    /**
     * Created only on launches where the changelog is not shown, so it stays null otherwise;
     * onDestroy checks for that.
     */
    public InAppReview rateHelper;

    @Override
    public void invalidateOptionsMenu() {
        // The real invalidation runs 100 ms later through a Handler bound to the calling thread's
        // looper; each call posts its own run, so several quick calls rebuild the menu several
        // times.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityMain.super.invalidateOptionsMenu();
            }
        }, 100);
    }


    @Override
    @SuppressLint("RtlHardcoded")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, so anything reached later in onCreate that reads the static field already
        // sees this activity.
        instance = this;
        setContentView(R.layout.activity_main);

        // Istanza unica del gestore degli interstitial
        InterstitialManager manager = InterstitialManager.instance;
        // Created once per process and stored back in the static slot; a recreated activity reuses
        // it.
        if (manager == null) {
            manager = new InterstitialManager(getApplicationContext());
            InterstitialManager.instance = manager;
        }
        interstitialManager = manager;
        // The limiter interval is set to 180000 ms, three minutes; showInterstitial consults this
        // limiter before showing anything.
        interstitialManager.frequencyLimiter.intervalMillis = 180000L;
        InterstitialManager.debugLogging = false;

        consentHelper = new ConsentFormManager(this);
        // Crashlytics keys are attached before the views are built, so a crash later in onCreate
        // already carries them.
        logEventiAnalytics();

        // Vista
        drawerLayout = findViewById(R.id.drawer_layout);
        // The two string arguments are the accessibility descriptions for opening and closing the
        // drawer; both use the app name here.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name,
                R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        navigationView = findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));

        // Menu a sinistra
        menuItemProvider = new StorageLocator(this);
        menuItems = new SparseArray<>();
        // Needs menuItemProvider and the empty menuItems created just above.
        rebuildNavigationMenu();

        View headerLayout = navigationView.getHeaderView(0);
        appNameText = headerLayout.findViewById(R.id.textview_nome_app);
        TextView appVersionText = headerLayout.findViewById(R.id.textview_versione_app);
        try {
            // The version name comes from the package manager; if the package lookup fails, the
            // header keeps whatever text the layout gave it.
            String appVersion = String.format("v%s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            appVersionText.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // In right-to-left layouts both header lines are right aligned explicitly.
        if (LocaleUtils.isRtl(this)) {
            appNameText.setGravity(Gravity.RIGHT);
            appVersionText.setGravity(Gravity.RIGHT);
        }

        // Inizializzo il fragment
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager restores the previous
            // fragment into anchor_point, and adding another would stack two.
            Fragment mainFragment = new FragmentMain();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.anchor_point, mainFragment);
            ft.commit();
        }

        // Avvisa mancanza permesso scrittura su SD card e permesso a non mostrare più l'avviso
        if (!getHelper().hasStoragePermission()) {
            // Mostro l'avviso dei permessi con un po' di ritardo
            new Handler().postDelayed(new MainStartupRunnable(this), 1000);
        }

        // Fragment che gestisce il clipboard
        clipboard = new ClipboardContents();

        // Gestione storage esterno
        storageReceiver = new StorageStatusReceiver();

        // Gestisco le intent (es. apertura cartella particolare)
        Intent intent = getIntent();
        // Launch intents go through the same path as later ones from onNewIntent; an intent
        // without an action does nothing.
        handleIntent(intent);

        // Changelog e mostra dialog con valutazione
        ChangelogDialog changelog = new ChangelogDialog(this, R.raw.changelog);
        // On first launch the stored version is null, so the current one is recorded and no
        // changelog appears. Later, a null current version or one that differs ignoring case, for
        // example stored 2.0 and current 2.1, counts as new.
        String currentVersion = changelog.getVersionName();
        String lastVersion = changelog.prefs.getString("changelog_last_version", null);
        boolean newVersion;
        if (lastVersion == null) {
            // Primo avvio: memorizzo la versione corrente senza mostrare il changelog
            SharedPreferences.Editor editor = changelog.prefs.edit();
            editor.putString("changelog_last_version", changelog.getVersionName());
            editor.apply();
            newVersion = false;
        } else {
            newVersion = currentVersion == null || !currentVersion.equalsIgnoreCase(lastVersion);
        }
        // The user setting, default true, can suppress the changelog even for a new version;
        // rating is then evaluated instead.
        boolean showChangelog = newVersion && getPrefs().getBoolean("changelog_all_avvio", true);
        boolean isTelevision = AppUtils.isTelevision(this);
        if (showChangelog && !isTelevision) {
            Dialog changelogDialog = changelog.createDialog(false);
            if (changelogDialog != null) {
                changelogDialog.show();
            }
        } else if (showChangelog) {
            // A television records the version at once, so later launches can show the rating
            // prompt.
            changelog.prefs.edit().putString("changelog_last_version", currentVersion).apply();
        }

        // Rating runs only on launches without the changelog, so the two prompts never share a
        // launch.
        if (!showChangelog) {
            // Dialog di valutazione
            rateHelper = new InAppReview(this, getString(R.string.app_name), new InstalledStoreLauncher(this));
            rateHelper.setTestMode(false);
            // With a store present, each launch is counted and the first launch time is stamped. A
            // review is requested once the count reaches the minimum and the reminder interval in
            // days has passed since the first launch. Example: minimum 5 and interval 7 give a
            // request from the fifth launch that falls at least 604,800,000 ms after the first.
            if (rateHelper.getHasPlayStore()) {
                SharedPreferences.Editor editor = rateHelper.getPrefs().edit();
                long launchCount = rateHelper.getPrefs().getLong("launch_count", 0L) + 1L;
                editor.putLong("launch_count", launchCount);
                long firstLaunch = rateHelper.getPrefs().getLong("date_firstlaunch", 0L);
                if (firstLaunch == 0L) {
                    firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", firstLaunch);
                }
                long daysUntilPromptMillis = rateHelper.getReminderInterval() * 24 * 60 * 60 * 1000L;
                if (launchCount >= rateHelper.getMinLaunches() && System.currentTimeMillis() >= firstLaunch + daysUntilPromptMillis) {
                    rateHelper.requestReview();
                }
                // Applied after the check whether or not a review was requested, so every launch
                // is counted.
                editor.apply();
            } else {
                // Without the store, the dialog flow runs with the helper's activity, name and
                // store launcher.
                RateDialog rateDialog = new RateDialog(rateHelper.getActivity(), rateHelper.getAppName(), rateHelper.getStoreManager());
                rateDialog.testMode = rateHelper.getTestMode();
                // Test mode always shows the dialog; otherwise the dialog is off once either the
                // dontshow or the rateclicked flag is set.
                if (rateDialog.testMode || !rateDialog.prefs.getBoolean("dontshow", false) && !rateDialog.prefs.getBoolean("rateclicked", false)) {
                    SharedPreferences.Editor editor = rateDialog.prefs.edit();
                    if (rateDialog.testMode) {
                        rateDialog.showDialog();
                    } else {
                        // All four values are read before any update; launchCount here is the
                        // count from previous launches.
                        long launchCount = rateDialog.prefs.getLong("launch_count", 0L);
                        long eventCount = rateDialog.prefs.getLong("event_count", 0L);
                        long firstLaunch = rateDialog.prefs.getLong("date_firstlaunch", 0L);
                        long reminderPressed = rateDialog.prefs.getLong("date_reminder_pressed", 0L);
                        try {
                            Context context = rateDialog.context;
                            PackageManager packageManager = context.getPackageManager();
                            int versionCode = -1;
                            try {
                                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                                // On API 28 and later the long version code is narrowed to int;
                                // older releases use the int field. If the lookup fails, -1 is
                                // compared and stored.
                                versionCode = (int) (Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode()
                                        : packageInfo.versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            // A changed version code resets the launch and event counts, so the
                            // prompt thresholds restart for each new build; the first-launch date
                            // is not reset.
                            if (rateDialog.prefs.getInt("versioncode", 0) != versionCode) {
                                // Nuova versione: azzero i contatori
                                launchCount = 0L;
                                eventCount = 0L;
                                editor.putLong("event_count", 0L);
                            }
                            editor.putInt("versioncode", versionCode);
                        } catch (Exception e) {
                        }
                        // Includes this launch: with no stored count, the first launch records 1.
                        launchCount++;
                        editor.putLong("launch_count", launchCount);
                        if (firstLaunch == 0L) {
                            firstLaunch = System.currentTimeMillis();
                            editor.putLong("date_firstlaunch", firstLaunch);
                        }
                        // Three gates apply: enough launches; then either enough days since the
                        // first launch or enough recorded events; then, if a reminder was pressed,
                        // enough days since that press. Example: with thresholds of 3 launches and
                        // 2 days, the third launch shows the dialog only if at least 172,800,000
                        // ms have passed since the first launch.
                        if (launchCount >= rateDialog.context.getResources().getInteger(R.integer.appirator_launches_until_prompt)) {
                            long daysUntilPromptMillis = rateDialog.context.getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60
                                    * 60 * 1000L;
                            if (System.currentTimeMillis() >= firstLaunch + daysUntilPromptMillis
                                    || eventCount >= rateDialog.context.getResources().getInteger(R.integer.appirator_events_until_prompt)) {
                                if (reminderPressed == 0L) {
                                    rateDialog.showDialog();
                                } else {
                                    long daysBeforeRemindingMillis = rateDialog.context.getResources().getInteger(R.integer.appirator_days_before_reminding)
                                            * 24 * 60 * 60 * 1000L;
                                    // The reminder delay counts from the time of the press, not
                                    // from the first launch.
                                    if (System.currentTimeMillis() >= daysBeforeRemindingMillis + reminderPressed) {
                                        rateDialog.showDialog();
                                    }
                                }
                            }
                        }
                        // Applied even when no dialog shows, keeping the updated counts and
                        // version code.
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Chiudo in background la connessione FTP
        if (ftpSession != null) {
            // Skipped when no session was opened; otherwise the session's client is handed to a
            // disconnect task.
            new DisconnectTask(ftpSession.client).execute();
        }

        // Rimuovo la cache
        File[] filesCache = getCacheDir().listFiles();
        // Deletes only the direct entries of the cache directory; File.delete does not remove a
        // non-empty subdirectory, so those stay.
        for (File fileCache : filesCache) {
            fileCache.delete();
        }

        if (rateHelper != null) {
            // Guarded because the rating helper exists only on launches that skipped the
            // changelog.
            rateHelper.setCompleted(true);
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance that receives a new intent routes it like a launch intent.
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        String actionIntent = intent.getAction();
        if (actionIntent == null) {
            return;
        }

        // Mostra i risultati della ricerca dei file duplicati
        if (actionIntent.equals("mostra_risultati_files_duplicati")) {
            // An existing duplicates screen in the container is removed and the back stack popped
            // once before a fresh one replaces it, so the results screen appears once instead of
            // piling up.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.anchor_point);
            if (fragment != null) {
                if (fragment.getClass().equals(FragmentMostraFilesDuplicati.class)) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                    popBackStack();
                }
            }
            replaceFragment(new FragmentMostraFilesDuplicati());
        } else if (actionIntent.equals("file_explorer")) {
            try {
                // A missing extra makes new File(null) throw a NullPointerException, which the
                // catch below logs.
                File fileIntent = new File(intent.getStringExtra("directory_to_show"));

                // Directories open in the explorer; anything else, including a path that does not
                // exist, goes to the file opener.
                if (fileIntent.isDirectory()) {
                    replaceFragment(FragmentFilesExplorer.newInstance(fileIntent));
                } else {
                    FileOpener fileOpener = new FileOpener(this);
                    fileOpener.openFile(fileIntent, null);
                }

                // Checked after the open attempt, so for a missing path the opener has already
                // been called before the not-found toast appears.
                if (!fileIntent.exists()) {
                    AppUtils.makeColoredToast(this, getString(R.string.elemento_non_trovato), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 55, 56 and 57 are handled here; any other request code is passed to the
        // superclass.
        switch (requestCode) {
            case 55:
                // Permessi richiesti all'avvio
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    getHelper().showPermissionDialog();
                } else {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.anchor_point);
                    if (fragment instanceof FragmentMain) {
                        ((FragmentMain) fragment).loadCounts();
                    }
                }
                break;
            case 56:
                // Permesso richiesto per il backup delle impostazioni
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtils.backupSettings(this);
                }
                break;
            case 57:
                // Permesso richiesto per il ripristino del backup delle impostazioni
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtils.restoreSettings(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rileva connessioni/disconnessioni a otg/sdcard
        IntentFilter storageFilter = new IntentFilter();
        // Mounted, unmounted, removed and eject broadcasts cover both attaching and detaching
        // external storage.
        storageFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        storageFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        storageFilter.addAction("android.intent.action.MEDIA_REMOVED");
        storageFilter.addAction("android.intent.action.MEDIA_EJECT");
        // The system sends these with the mount point as a file: URI, which a filter matches only
        // with that scheme.
        storageFilter.addDataScheme("file");
        // Registered here and unregistered in onStop, so the receiver is active only between start
        // and stop, and each register has its unregister.
        registerReceiver(storageReceiver, storageFilter);

        // The header title is reset on each start from the app's edition.
        appNameText.setText(AppEdition.getAppTitle(this));

        // Controllo se mostrare o non la parte aggiornamento alla versione pro
        int buildPackage = ((MyApplication) getApplication()).appEdition.edition;
        // Only the edition value 4816 shows the upgrade group. The same test gates the consent
        // refresh here and interstitials in showInterstitial, while logEventiAnalytics reports the
        // opposite test under its PRO key.
        boolean daMostrareAggiornaPro = buildPackage == 4816;
        navigationView.getMenu().setGroupVisible(R.id.group_aggiorna_pro, daMostrareAggiornaPro);

        if (daMostrareAggiornaPro) {
            // Aggiorno le informazioni sul consenso per gli annunci
            MainAdListener adListener = new MainAdListener(this);
            Context context = consentHelper.context;
            // Consent info is requested only while the consent helper has a context; the result
            // goes to a listener that pairs the helper with the ad listener.
            if (context != null) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                String[] publisherIds = {"pub-0000000000000000"};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(consentHelper, adListener));
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on onStart having run first, which the activity lifecycle ensures.
        unregisterReceiver(storageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle claims the home button tap and opens or closes the drawer; other items
        // fall through to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Removal must read the old set before it is cleared, since the ids to remove come from it.
     */
    public void rebuildNavigationMenu() {
        // We gather the expected storage item layout.
        List<StorageItem> items = menuItemProvider.getLocationsWithRoot();

        // Remove the items added previously, then add the current ones.
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menuItems.size(); i++) {
            int id = menuItems.keyAt(i);
            // The keys equal each item's position, so get(id).position is the same id that
            // menu.add used.
            menu.removeItem(menuItems.get(id).position);
        }

        // Actually rebuild the sparse array rather than updating the existing.
        menuItems.clear();

        for (StorageItem item : items) {
            // The position serves as both menu id and key; two items sharing a position would
            // share one key, and the later one would replace the earlier in the array.
            int navId = item.position;

            // Expected returned storage location; add it.
            MenuItem menuItem = menu.add(1, navId, Menu.NONE, item.label);
            menuItem.setIcon(item.navIconRes);
            menuItems.put(navId, item);
        }
    }

    /**
     * Each call pushes an entry named main_backstack, so Back returns to the previous screen.
     * Committing with state loss allowed lets this run even after the activity has saved its
     * state, for example from handleIntent during onNewIntent, at the cost of that change not
     * being restored.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.anchor_point, newFragment);
        // Backsack per il back button di Android
        ft.addToBackStack("main_backstack");
        ft.commitAllowingStateLoss();
    }

    public void popBackStack() {
        // With a null name and no flags, this pops only the top entry, and does so asynchronously.
        getSupportFragmentManager().popBackStack(null, 0);
    }

    private void logEventiAnalytics() {
        // Sets Crashlytics keys once per creation; null values are recorded as the literal text
        // @null.
        boolean isPro = ((MyApplication) getApplication()).appEdition.edition != 4816;

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("App is PRO", isPro);

        String deviceLanguage = Locale.getDefault().getLanguage();
        if (deviceLanguage != null) {
            crashlytics.setCustomKey("Lingua dispositivo", deviceLanguage);
        } else {
            crashlytics.setCustomKey("Lingua dispositivo", "@null");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the text default when the language preference was never set.
        String langApp = prefs.getString("language", "default");
        if (langApp != null) {
            crashlytics.setCustomKey("Lingua app", langApp);
        } else {
            crashlytics.setCustomKey("Lingua app", "@null");
        }

        // Null when no installer is recorded for this package.
        String installer = getPackageManager().getInstallerPackageName(getPackageName());
        if (installer != null) {
            crashlytics.setCustomKey("Installer", installer);
        } else {
            crashlytics.setCustomKey("Installer", "@null");
        }

        // Only the FLAG_DEBUGGABLE bit of the native call's result is reported, as a boolean.
        crashlytics.setCustomKey("Debugable", (AndroidUtilsNativeLib.hty7reFromJNI(this) & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        crashlytics.setCustomKey("Em", AndroidUtilsNativeLib.a9gtewFromJNI() >= 15749651);
    }

    public void showInterstitial() {
        // Shows nothing for other editions, when no ad is loaded, or when the limiter's interval
        // has not elapsed.
        int buildPackage = ((MyApplication) getApplication()).appEdition.edition;
        if (buildPackage == 4816) {
            InterstitialManager manager = interstitialManager;
            if (InterstitialManager.debugLogging) {
                // Logs only when debugLogging is on; onCreate sets it off.
                Log.d("InterstitialManager",
                        new StringBuilder("showInterstitial called. Annuncio caricato: ").append(manager.interstitialAd != null)
                        .append(". Tempo trascorso: ").append(manager.frequencyLimiter.isIntervalElapsed()).toString());
            }
            InterstitialAd interstitialAd = manager.interstitialAd;
            if (interstitialAd != null && manager.frequencyLimiter.isIntervalElapsed()) {
                interstitialAd.show(this);
                // The show time is stored in the limiter's preferences under ultimo_interstitial
                // right after show is called.
                manager.frequencyLimiter.prefs.edit().putLong("ultimo_interstitial", System.currentTimeMillis()).apply();
                if (InterstitialManager.debugLogging) {
                    Log.d("InterstitialManager", "interstitial showed");
                }
            }
        }
    }
}
