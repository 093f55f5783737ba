/*
 * An Error subclass that carries a message and an underlying cause.
 */
package unnamed;

public final class ProcessingError extends Error {
    public ProcessingError(String message, Throwable cause) {
        super(message, cause);
    }
}
