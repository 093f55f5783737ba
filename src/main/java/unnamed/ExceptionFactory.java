/*
 * Builds a CancellationException whose message is the given method name and whose cause is the
 * given throwable.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ExceptionFactory {

    public static final CancellationException newCancellationException(String methodName, Throwable cause) {
        CancellationException exception = new CancellationException(methodName);
        exception.initCause(cause);
        return exception;
    }
}
