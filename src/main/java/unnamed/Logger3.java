package unnamed;

/**
 * Logging sink with four levels. Only warnings and errors carry a cause.
 */
public interface Logger3 {
    /**
     * Logs an information message.
     *
     * @param message the information message.
     */
    void info(String message);

    /**
     * Logs a warning.
     *
     * @param message   the warning message.
     * @param throwable the cause.
     */
    void warn(String message, Throwable throwable);

    /**
     * Logs a debug message.
     *
     * @param message the debug message.
     */
    void debug(String message);

    /**
     * Logs an error message.
     *
     * @param message   the error message.
     * @param throwable the cause.
     */
    void error(String message, Throwable throwable);
}
