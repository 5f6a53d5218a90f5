package app.theme;

import android.content.Context;

import app.util.StoreLauncher;

/**
 * The StoreLauncher of the store that installed the app.
 */
public class InstalledStoreLauncher extends StoreLauncher {

    public InstalledStoreLauncher(Context context) {
        super(context);
        setStore(getInstalledStore());
    }

    /**
     * The store whose app installed this one, found by the installer's package name; Google Play
     * when the installer is none of the stores (or there is none).
     */
    public StoreLauncher.Store getInstalledStore() {
        Context context = getAppContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        for (StoreLauncher.Store store : StoreLauncher.Store.values()) {
            if (store.getStorePackage().equals(installer)) {
                return store;
            }
        }
        return StoreLauncher.Store.GOOGLE;
    }
}
