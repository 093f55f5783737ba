package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Logs to logcat using {@link android.util.Log} and the tag "LOTTIE"; each warning message is logged only once.
 */
public class LottieLogger implements Logger3 {

    /**
     * Static, so a message warned once is never warned again in this process by any instance; the
     * set only grows.
     */
    public static final Set<String> loggedMessages = new HashSet<>();

    @Override public void info(String message) {
        // Info goes through the same once-only warning path.
        warn(message, null);
    }

    @Override public void warn(String message, Throwable exception) {
        if (loggedMessages.contains(message)) {
            return;
        }
        Log.w("LOTTIE", message, exception);
        loggedMessages.add(message);
    }

    public void logDebug(String message, Throwable exception) {
        if (TraceLogger.sInit) {
            Log.d("LOTTIE", message, exception);
        }
    }

    @Override public void debug(String message) {
        logDebug(message, null);
    }

    /**
     * Errors are logged at debug level, and only when TraceLogger.sInit is set.
     */
    @Override public void error(String message, Throwable exception) {
        if (TraceLogger.sInit) {
            Log.d("LOTTIE", message, exception);
        }
    }
}
