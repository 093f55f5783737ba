package unnamed;

/**
 * Formats a log line for the send scheduler: the message is prefixed with the name of the thread
 * that writes it, since the scheduler's work moves between its handler thread and the callers.
 */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static String format(String message) {
        return "[" + Thread.currentThread().getName() + "] " + message;
    }
}
