/*
 * Every method forwards straight to Logger2 with its arguments unchanged, so this class only adds
 * alias names and subclasses such as LogUtil and Logger4 inherit them. Any level filtering and the
 * output itself happen in Logger2. Several names share one target: logWarning, warn and w go to
 * logWarning; logError, e and the String form of error go to logError; logException, exception and
 * the Throwable form of error go to logException.
 */
package unnamed;

/**
 * Static log helpers over the process logger (LoggerHolder), the same levels as Logger2. Each
 * write is gated by its level flag: warnings by the verbose flag, errors and exceptions by the
 * error flag. Messages come first, then the tag.
 */
public class Logger {

    public static boolean isVerboseEnabled() {
        return Logger2.isVerboseEnabled();
    }

    /**
     * Both this and isDebugEnabled2 report Logger2.isDebugEnabled2.
     */
    public static boolean isDebugEnabled() {
        return Logger2.isDebugEnabled2();
    }

    public static boolean isDebugEnabled2() {
        return Logger2.isDebugEnabled2();
    }

    public static boolean isInfoEnabled() {
        return Logger2.isInfoEnabled();
    }

    public static boolean isErrorEnabled() {
        return Logger2.isErrorEnabled();
    }

    public static boolean isTraceEnabled() {
        return Logger2.isTraceEnabled();
    }

    /**
     * isWarnEnabled, isWarningEnabled and isLoggable all report Logger2's verbose check; this
     * class has no separate warning check.
     */
    public static boolean isWarnEnabled() {
        return Logger2.isVerboseEnabled();
    }

    public static boolean isWarningEnabled() {
        return Logger2.isVerboseEnabled();
    }

    public static boolean isLoggable() {
        return Logger2.isVerboseEnabled();
    }

    /**
     * The switch is held in Logger2, so it applies to callers of either class.
     */
    public static void setAllLogging(boolean enable) {
        Logger2.setAllLogging(enable);
    }

    public static void logWarning(String message, String tag) {
        Logger2.logWarning(message, tag);
    }

    public static void warn(String message, String tag) {
        Logger2.logWarning(message, tag);
    }

    public static void w(String message, String tag) {
        Logger2.logWarning(message, tag);
    }

    public static void logError(String message, String tag) {
        Logger2.logError(message, tag);
    }

    public static void error(String message, String tag) {
        Logger2.logError(message, tag);
    }

    public static void e(String message, String tag) {
        Logger2.logError(message, tag);
    }

    public static void logException(Throwable t, String tag) {
        Logger2.logException(t, tag);
    }

    /**
     * Which error overload runs is picked by the static type of the first argument: a Throwable
     * goes to logException, a String to logError.
     */
    public static void error(Throwable t, String tag) {
        Logger2.logException(t, tag);
    }

    public static void exception(Throwable t, String tag) {
        Logger2.logException(t, tag);
    }

    public static void logDebug(String message, String tag) {
        Logger2.logDebug(message, tag);
    }

    public static void debug(String message, String tag) {
        Logger2.logDebug(message, tag);
    }

    public static void logInfo(String message, String tag) {
        Logger2.logInfo(message, tag);
    }

    public static void info(String message, String tag) {
        Logger2.logInfo(message, tag);
    }

    public static void logVerbose(String message, String tag) {
        Logger2.logVerbose(message, tag);
    }

    public static void verbose(String message, String tag) {
        Logger2.logVerbose(message, tag);
    }

    public static void v(String message, String tag) {
        Logger2.logVerbose(message, tag);
    }

    public static void logTrace(String message, String tag) {
        Logger2.logTrace(message, tag);
    }
}
