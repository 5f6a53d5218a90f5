package core.base.app.tools.backup;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentBackupApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the installed apps of one kind (mode 1 system apps, 2 user apps) from the package manager
 * on its own thread, sorted by name, and hands them to the backup screen on the main thread: the
 * list is filled and shown and the filter and mode menu items come back. Nothing is handed on once
 * cancelled is set.
 */
public class BackupAppLoader implements Runnable {
    public final WeakReference<Activity> activityRef;
    public final int mode;
    public final Listener listener;
    public volatile boolean cancelled;

    /**
     * The screen that gets the list (FragmentBackupApp).
     */
    public interface Listener {}

    public BackupAppLoader(Activity activity, int mode, Listener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (activity == null) return;
        PackageManager packageManager = activity.getPackageManager();
        final List<BackupAppItem> apps = new ArrayList<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (cancelled) return;
            if (appInfo == null || appInfo.sourceDir == null) continue;
            boolean system = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system != (mode == 1)) continue;

            BackupAppItem item = new BackupAppItem();
            item.appName = appInfo.loadLabel(packageManager).toString();
            item.packageName = info.packageName;
            item.versionName = info.versionName;
            item.versionCode = info.versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                item.minSdk = appInfo.minSdkVersion;
            item.targetSdk = appInfo.targetSdkVersion;
            item.system = system;
            item.installer = packageManager.getInstallerPackageName(info.packageName);
            item.apkFile = new File(appInfo.sourceDir);
            apps.add(item);
        }
        Collections.sort(apps, new Comparator<BackupAppItem>() {
            @Override
            public int compare(BackupAppItem a, BackupAppItem b) {
                return a.appName.compareToIgnoreCase(b.appName);
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cancelled) return;
                FragmentBackupApp fragment = (FragmentBackupApp) listener;
                fragment.adapter.setItems(apps);
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.filterVisible = true;
                fragment.activity.invalidateOptionsMenu();
            }
        });
    }
}
