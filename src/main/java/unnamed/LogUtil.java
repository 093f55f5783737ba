package unnamed;

/**
 * The Logger helpers under the name the docviewer and request tasks use, with short Android-style
 * names (d, i) and a time-stamped line for request timing.
 */
public class LogUtil extends Logger {

    public static void d(String first, String second) {
        Logger2.logDebug(second, first);
    }

    public static void i(String first, String second) {
        Logger2.logInfo(second, first);
    }

    public static void logMessage(String message, String tag) {
        Logger2.logWarning(message, tag);
    }

    /**
     * Appends the current time in milliseconds and "]" to the prefix, e.g.
     * "API = /x [Response Time = 1700000000000]".
     */
    public static void logTime(String prefix, String tag) {
        Logger2.logVerbose(prefix + System.currentTimeMillis() + "]", tag);
    }
}
