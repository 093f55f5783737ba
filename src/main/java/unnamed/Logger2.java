/*
 * Routes app logging through one shared logger held by LoggerHolder, which initLogger sets to a
 * new Logger2 tagged with the app variant's display name. Each static helper checks the matching
 * level flag on that shared instance before calling it. The write overrides check the same flag
 * again, so a message at a disabled level is dropped whichever way it enters. setAllLogging
 * switches the levels and the full-stack-trace setting together.
 */
package unnamed;

public class Logger2 extends TagLogger {

    public static final String TAG = AppVariant.getDisplayName();

    public static boolean isInfoEnabled() {
        return LoggerHolder.logger.infoEnabled;
    }


    public static boolean isErrorEnabled() {
        return LoggerHolder.logger.errorLogging;
    }

    public static boolean isVerboseEnabled() {
        return LoggerHolder.logger.verboseEnabled;
    }

    public static boolean isDebugEnabled2() {
        return LoggerHolder.logger.debugEnabled;
    }

    public static boolean isNoticeEnabled() {
        return LoggerHolder.logger.noticeEnabled;
    }

    public static boolean isTraceEnabled() {
        return LoggerHolder.logger.traceEnabled;
    }

    /**
     * Logged only while error logging is on, with the exception's message as the text and prefix
     * as the tag.
     */
    public static void logException(Throwable t, String prefix) {
        if (LoggerHolder.logger.errorLogging) {
            LoggerHolder.logger.error(prefix, t.getMessage(), t);
        }
    }

    public static void initLogger() {
        LoggerHolder.setLogger(new Logger2());
    }

    /**
     * Disabling keeps the fifth level argument on and clears the other five; in both branches the
     * full-stack-trace setting then follows the same flag.
     */
    public static void setAllLogging(boolean enable) {
        if (enable) {
            LoggerHolder.logger.setLevels(true, true, true, true, true, true);
        } else {
            LoggerHolder.logger.setLevels(false, false, false, false, true, false);
        }

        setFileLogging(enable);
    }
    /**
     * Only the full-stack-trace setting of the shared logger changes here.
     */
    public static void setFileLogging(boolean enable) {
        LoggerHolder.logger.setFullStackTrace(enable);
    }



    public static void logDebug(String message, String tag) {
        if (LoggerHolder.logger.debugEnabled) {
            LoggerHolder.logger.debug(tag, message);
        }
    }
    /**
     * This is gated by errorLogging but written at warning level.
     */
    public static void logError(String message, String tag) {
        if (LoggerHolder.logger.errorLogging) {
            LoggerHolder.logger.warning(tag, message);
        }
    }

    public static void logTrace(String message, String tag) {
        if (LoggerHolder.logger.traceEnabled) {
            LoggerHolder.logger.trace(tag, message);
        }
    }

    public static void logInfo(String message, String tag) {
        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(tag, message);
        }
    }

    public static void logVerbose(String message, String tag) {
        if (LoggerHolder.logger.verboseEnabled) {
            LoggerHolder.logger.verbose(tag, message);
        }
    }

    /**
     * Gated by the verbose flag, the one callers check before building the text; written at
     * warning level.
     */
    public static void logWarning(String message, String tag) {
        if (LoggerHolder.logger.verboseEnabled) {
            LoggerHolder.logger.warning(tag, message);
        }
    }

    /**
     * Alias for logWarning, so it is also gated by the verbose flag.
     */
    public static void w(String message, String tag) {
        logWarning(message, tag);
    }

    /**
     * Behaves the same as logDebug: gated by the debug flag and written at debug level.
     */
    public static void log(String message, String tag) {
        if (LoggerHolder.logger.debugEnabled) {
            LoggerHolder.logger.debug(tag, message);
        }
    }

    public static void logNotice(String message, String tag) {
        if (LoggerHolder.logger.noticeEnabled) {
            LoggerHolder.logger.notice(tag, message);
        }
    }


    public Logger2() {
        this(null);
    }

    /**
     * The chained logger may be null, which is what the no-argument constructor passes.
     */
    public Logger2(ChainedLogger logger) {
        super(TAG, logger);
    }

    @Override
    public void writeVerbose(String tag, String msg) {
        if (!verboseEnabled) return;
        super.writeVerbose(tag, msg);
    }

    @Override
    public void writeInfo(String tag, String msg) {
        if (!infoEnabled) return;
        super.writeInfo(tag, msg);
    }

    /**
     * Error entries pass only while errorLogging is on, the same flag that logException and
     * logError check.
     */
    @Override
    public void writeEntry(String tag, String message, Throwable t) {
        if (!errorLogging) return;
        super.writeEntry(tag, message, t);
    }

    @Override
    public void writeDebug(String tag, String msg) {
        if (!debugEnabled) return;
        super.writeDebug(tag, msg);
    }

    @Override
    public void writeNotice(String tag, String msg) {
        if (!noticeEnabled) return;
        super.writeNotice(tag, msg);
    }

    @Override
    public void writeTrace(String tag, String msg) {
        if (!traceEnabled) return;
        super.writeTrace(tag, msg);
    }

}
