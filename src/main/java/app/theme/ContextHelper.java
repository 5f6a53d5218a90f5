package app.theme;

import android.content.Context;

import app.util.StoreLauncher;

/**
 * Gives StoreLauncher's behavior to callers under this name, for the store that installed the app.
 */
public class ContextHelper extends StoreLauncher {

    public ContextHelper(Context context) {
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
