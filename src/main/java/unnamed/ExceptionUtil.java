/*
 * Two static hooks that accept a Throwable; both method bodies are empty.
 */
package unnamed;

public final class ExceptionUtil {

    public static void logThrowable(Throwable throwable) {
    }

    public static void reportThrowable(Throwable throwable) {
    }

}
