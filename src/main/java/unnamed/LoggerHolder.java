/*
 * Process-wide logger that can be replaced, starting as a TagLogger tagged "Common" until
 * setLogger swaps it.
 */
package unnamed;

public class LoggerHolder {
    public static ChainedLogger logger = new TagLogger("Common");

    public static void setLogger(ChainedLogger chainedLogger) {
        logger = chainedLogger;
    }
}
