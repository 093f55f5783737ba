/*
 * Static logging facade that forwards warn, info, debug and error calls to one shared sink,
 * created once when the class is initialised.
 */
package unnamed;

public class AppLog {
    private static Logger3 logSink = new LottieLogger();
    public static void warn(String message, Throwable exception) {
        logSink.warn(message, exception);
    }

    public static void info(String message) {
        logSink.info(message);
    }

    public static void debug(String message) {
        logSink.debug(message);
    }

    public static void error(String message, Throwable exception) {
        logSink.error(message, exception);
    }
}
