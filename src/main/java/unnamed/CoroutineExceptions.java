/*
 * Routes an exception raised in a coroutine to the CoroutineExceptionHandler found in its context.
 * It falls back to the global handler when no handler is installed, or when the installed handler
 * itself throws. In that case combineExceptions merges the two failures so that neither is lost.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineExceptions {
    public static final void handleCoroutineException(ContextChain context, Throwable exception) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            GlobalExceptionHandler.handle(context, combineExceptions(exception, handlerException));
            return;
        }
        GlobalExceptionHandler.handle(context, exception);
    }

    public static final Throwable combineExceptions(Throwable exception, Throwable handlerException) {
        // If the handler rethrew the very exception it was given, that exception is passed on as
        // is rather than being wrapped around itself.
        if (exception == handlerException) {
            return exception;
        }
        Throwable throwable = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
        // The original exception is kept as a suppressed exception, and the handler's failure
        // becomes the cause.
        ThrowablesKt.addSuppressed(throwable, exception);
        return throwable;
    }
}
