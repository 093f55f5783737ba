/*
 * Passes an uncaught coroutine exception to every CoroutineExceptionHandler found through
 * ServiceLoader, then always reports the original exception to the current thread's
 * uncaught-exception handler.
 */
package unnamed;

import java.util.List;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class GlobalExceptionHandler {
    /**
     * Loaded once, when the class is initialized, using the interface's own class loader.
     */
    public static final List<CoroutineExceptionHandler> handlers = yv5.f(wv5.b(ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader()).iterator()));

    public static final void handleCoroutineException(ContextChain context, Throwable e) {
        for (CoroutineExceptionHandler handler : handlers) {
            try {
                handler.handleException(context, e);
            } catch (Throwable cause) {
                Thread currentThread = Thread.currentThread();
                // A handler that throws is reported as a combined exception, and the loop still
                // continues to the remaining handlers.
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, CoroutineExceptions2.combineExceptions(e, cause));
            }
        }
        Thread currentThread = Thread.currentThread();
        // Reached after every handler has run, so the exception is reported even when a handler
        // handled it.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }
}
