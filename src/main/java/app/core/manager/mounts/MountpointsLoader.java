package app.core.manager.mounts;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the mounted file systems from /proc/mounts through the root shell.
 */
public class MountpointsLoader {
    public List<Mountpoint> mountpoints;

    /**
     * Fills mountpoints, one for each line "device mount-point type options dump pass"; the list is
     * empty when the shell gives nothing.
     */
    public void load() {
        List<Mountpoint> list = new ArrayList<>();
        for (String line : AppUtils.runRootCommands("cat /proc/mounts")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length < 4)
                continue;
            Mountpoint mountpoint = new Mountpoint();
            mountpoint.device = fields[0];
            mountpoint.filesystem = fields[2];
            mountpoint.params = fields[3];
            mountpoint.permission = ("," + fields[3] + ",").contains(",ro,") ? 2 : 1;
            list.add(mountpoint);
        }
        mountpoints = list;
    }
}
