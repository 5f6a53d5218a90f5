package app.core.manager.mounts;

/**
 * One mounted file system, as a line of /proc/mounts gives it.
 */
public class Mountpoint {
    public String device;
    public String filesystem;
    /**
     * 1 read and write, 2 read only.
     */
    public int permission;
    /**
     * The mount options, separated by commas.
     */
    public String params;
}
