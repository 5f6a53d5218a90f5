package modules.shared.app;

import android.content.Context;

import app.util.StoreLauncher;

/**
 * StoreLauncher for the store that installed the app: its page is the one buildStoreIntent opens.
 */
public final class AliasHandler extends StoreLauncher {

    public AliasHandler(Context context) {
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
