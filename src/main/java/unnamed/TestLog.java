/*
 * Static logging front end over the shared LoggerHolder.logger: each method does nothing while the
 * logger is muted, and otherwise calls one logger method only when a chosen level flag is set. The
 * pairing follows the code, not the names: logDebug checks traceEnabled and calls info, logInfo
 * calls warning, logWarning checks debugEnabled and calls debug, and logFine checks noticeEnabled
 * and calls trace.
 */
package unnamed;

public class TestLog extends TagLogger {

  static {
    AppVariant.getDisplayName();
  }

  protected TestLog() {
    super(null);
  }

  public static boolean isTraceEnabled() {
    return LoggerHolder.logger.traceEnabled;
  }

  public static boolean isInfoEnabled() {
    return LoggerHolder.logger.infoEnabled;
  }

  public static void logVerbose(String tag, String message) {
    ChainedLogger logger = LoggerHolder.logger;
    if (!logger.muted &&  logger.verboseEnabled) {
      logger.verbose(message, tag);
    }
  }

  public static void logDebug(String tag, String message) {
    ChainedLogger logger = LoggerHolder.logger;
    if (!logger.muted &&  logger.traceEnabled) {
      logger.info(message, tag);
    }
  }

  public static void logInfo(String tag, String message) {
    ChainedLogger logger = LoggerHolder.logger;
    if (!logger.muted &&  logger.infoEnabled) {
      logger.warning(message, tag);
    }
  }

  /**
   * Unlike the others it passes the tag first and reads the throwable's message, so a null
   * throwable throws NullPointerException when logging is enabled.
   */
  public static void logError(Throwable tr, String tag) {
    ChainedLogger logger = LoggerHolder.logger;
    if (!logger.muted &&  logger.infoEnabled) {
      logger.error(tag, tr.getMessage(), tr);
    }
  }

  public static void logWarning(String tag, String message) {
    ChainedLogger logger = LoggerHolder.logger;
    if (!logger.muted &&  logger.debugEnabled) {
      logger.debug(message, tag);
    }
  }

  public static void logFine(String tag, String message) {
    ChainedLogger logger = LoggerHolder.logger;
    if (!logger.muted &&  logger.noticeEnabled) {
      logger.trace(message, tag);
    }
  }
}
