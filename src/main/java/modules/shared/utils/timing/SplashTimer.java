package modules.shared.utils.timing;

/**
 * When the splash started, and how long it shows at least.
 */
public class SplashTimer {
    public final long minimumTime;
    public final long startTime;

    public SplashTimer(long minimumTime) {
        this.minimumTime = minimumTime;
        this.startTime = System.currentTimeMillis();
    }
}
