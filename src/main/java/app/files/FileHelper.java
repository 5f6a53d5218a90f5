package app.files;

import app.util.AppUtils;

import java.io.File;

/**
 * File checks that also reach the places only the root shell can see.
 */
public class FileHelper {

    /**
     * True if the path exists, asking the root shell when the app itself cannot see it.
     */
    public static boolean exists(File file) {
        String path = file.getAbsolutePath();
        // A plain File, so a RootFile passed in does not call back here.
        if (new File(path).exists())
            return true;
        String quoted = "'" + path.replace("'", "'\\''") + "'";
        return AppUtils.runRootCommands("[ -e " + quoted + " ] && echo OK").contains("OK");
    }
}
