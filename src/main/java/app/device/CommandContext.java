/*
 * Activity and settings shared by command handling; themeResId is 0 until assigned and is
 * forwarded to the device-info screen.
 */
package app.device;

import android.app.Activity;

public class CommandContext {
    public final Activity activity;
    public final AppSettings settings;
    public int themeResId;

    public CommandContext(Activity activity, AppSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }
}
