package core.base.app.tools.backup;

import java.io.File;

/**
 * An installed app as the backup list shows it: what the package manager tells of it and the APK
 * file it was installed from.
 */
public class BackupAppItem {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    /** Read only on API 24 and later, where the package manager has it; 0 before. */
    public int minSdk;
    public int targetSdk;
    public boolean system;
    /** The package that installed the app; null when the system does not know it. */
    public String installer;
    public File apkFile;
}
