/*
 * Creates a main dispatcher from a factory. When creation fails, it returns a MainDispatcherError
 * carrying the cause and the factory's hint instead of letting the failure propagate.
 */
package unnamed;

import java.util.List;

import kotlin.KotlinNothingValueException;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class MainDispatcherHelper {

    public static final boolean ENABLED = true;

    public static final MainDispatcherError wrapMainDispatcherError(Throwable cause, String hintOnError) {
        if (ENABLED) {
            return new MainDispatcherError(cause, hintOnError);
        } else {
            if (cause == null) {
                missingMainDispatcherError();
                throw new KotlinNothingValueException();
            } else {
                throw sneakyThrow(cause);
            }
        }
    }

    /**
     * Bit 1 of the mask replaces cause with null and bit 2 replaces hintOnError, so mask 3 calls
     * wrapMainDispatcherError(null, null). The last parameter is ignored.
     */
    public static /* synthetic */ MainDispatcherError wrapMainDispatcherError$default(Throwable cause, String hintOnError, int i, Object obj) {
        if ((i & 1) != 0) {
            cause = null;
        }
        if ((i & 2) != 0) {
            hintOnError = null;
        }
        return wrapMainDispatcherError(cause, hintOnError);
    }


    /**
     * Always throws IllegalStateException; the Void return type lets callers use the call where an
     * expression is expected.
     */
    public static final Void missingMainDispatcherError() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    /**
     * Catches Throwable, so even Errors from createDispatcher are wrapped rather than thrown.
     * hintOnError is called only on that failure path.
     */
    public static final MainDispatcherBase createMainDispatcher(MainDispatcherFactory factory, List<? extends MainDispatcherFactory> availableFactories) {
        MainDispatcherBase dispatcher;
        try {
            dispatcher = factory.createDispatcher(availableFactories);
        } catch (Throwable e) {
            dispatcher = wrapMainDispatcherError(e, factory.hintOnError());
        }

        return dispatcher;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown leaves unchanged. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
