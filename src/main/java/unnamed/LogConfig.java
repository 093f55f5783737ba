package unnamed;

/**
 * Whether the background tasks log their failures; the main screen turns it on when the app talks
 * to a server other than the production one. logger is the one instance, also reachable as INSTANCE.
 */
public final class LogConfig {

    public static final LogConfig INSTANCE = new LogConfig();

    public static final LogConfig logger = INSTANCE;

    public volatile boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(String tag, String message) {
        if (enabled) {
            Logger2.logWarning(message, tag);
        }
    }
}
