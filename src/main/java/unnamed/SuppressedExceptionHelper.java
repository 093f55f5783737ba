/*
 * Attaches a suppressed exception to a cause by calling Throwable.addSuppressed through
 * reflection. AddSuppressedLookup's static initializer looks the method up once. If no method was
 * found, addSuppressed does nothing. Any failure, including a failed null check, is rethrown
 * unchecked.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public class SuppressedExceptionHelper {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // Null arguments fail these Kotlin checks, and the catch below rethrows that
            // exception.
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = AddSuppressedLookup.addSuppressedMethod;
            // With no matching method, the call is skipped without error.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable error) {
            // sneakyThrow throws itself, so the original throwable escapes unwrapped, including
            // InvocationTargetException from invoke; the throw keyword only ends the path.
            throw sneakyThrow(error);
        }
    }

    public SizeProvider createStrategy() {
        return new RandomProvider();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, escapes without
        // a throws clause.
        throw (T) thrown;
    }

    public static final class AddSuppressedLookup {
        public static final Method addSuppressedMethod;

        static {
            new AddSuppressedLookup();
            // getMethods returns public methods, including inherited ones.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            Method method = null;
            int length = methods.length;
            int i = 0;
            // Linear scan that stops at the first method named addSuppressed whose parameter check
            // passes.
            while (true) {
                if (i >= length) {
                    break;
                }
                Method candidate = methods[i];
                Intrinsics.checkNotNullExpressionValue(candidate, "it");
                boolean matches = false;
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // A candidate matches only if the value taken from its parameter types equals
                    // Throwable.class.
                    if (Intrinsics.areEqual((Class) tg.h(parameterTypes), Throwable.class)) {
                        matches = true;
                    }
                }
                if (matches) {
                    method = candidate;
                    break;
                }
                i++;
            }
            // Stays null when no candidate matched, and addSuppressed then skips the call.
            addSuppressedMethod = method;
            for (Method suppressedGetter : methods) {
                Intrinsics.checkNotNullExpressionValue(suppressedGetter, "it");
                if (Intrinsics.areEqual(suppressedGetter.getName(), "getSuppressed")) {
                    break;
                }
            }
        }
    }
}
