package it.Bratatix.egalfilemanager.filemanager;

import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Remounts, through the root shell, the read-only file system holding a file (such as /system) so
 * that it can be changed, and mounts it read-only again afterwards.
 */
public class MountHelper {

    /**
     * @return True if the file's file system was read-only and is now mounted read-write.
     */
    public boolean mountWritable(File file) {
        String[] mount = findMount(file);
        if (mount == null || !("," + mount[3] + ",").contains(",ro,"))
            return false;
        return AppUtils.runRootCommands("mount -o remount,rw " + quote(mount[1]) + " && echo OK").contains("OK");
    }

    /**
     * Mounts the file's file system read-only again.
     */
    public void restoreMount(File file) {
        String[] mount = findMount(file);
        if (mount != null)
            AppUtils.runRootCommands("mount -o remount,ro " + quote(mount[1]));
    }

    /**
     * The line of /proc/mounts (device, mount point, type, options) of the file system holding
     * the file: the one with the longest mount point above it.
     */
    private static String[] findMount(File file) {
        String path = file.getAbsolutePath();
        String[] found = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length < 4)
                    continue;
                // Spaces in mount points are written as \040.
                fields[1] = fields[1].replace("\\040", " ");
                String prefix = fields[1].endsWith("/") ? fields[1] : fields[1] + "/";
                if ((path.equals(fields[1]) || path.startsWith(prefix))
                        && (found == null || fields[1].length() >= found[1].length()))
                    found = fields;
            }
        } catch (IOException e) {
            return null;
        }
        return found;
    }

    private static String quote(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }
}
