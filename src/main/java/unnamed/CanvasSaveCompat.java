/*
 * Calls Canvas.save(int) through reflection. That method and the MATRIX_SAVE_FLAG constant are
 * resolved once, when the class initializes, and any failure is rethrown unchecked. If either
 * lookup fails, class initialization fails and the class cannot be used.
 */
package unnamed;

import android.graphics.Canvas;

import java.lang.reflect.Method;
import java.util.Objects;

public class CanvasSaveCompat {
    public static final Method saveMethod;
    public static final int matrixSaveFlag;

    public static void saveCanvas(Canvas canvas, int saveFlags) {
        try {
            // Exceptions thrown by save itself arrive wrapped in InvocationTargetException, and
            // that wrapper is what gets rethrown.
            saveMethod.invoke(canvas, saveFlags);
        } catch (Throwable throwable) {
            throw toRuntimeException(throwable);
        }
    }

    public static RuntimeException toRuntimeException(Throwable throwable) {
        Objects.requireNonNull(throwable, "t");
        // This never returns because sneakyThrow always throws; the return type only lets callers
        // write "throw".
        return sneakyThrow(throwable);
    }

    // Rethrows any throwable without declaring it
    public static <T extends Throwable> T sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    static {
        try {
            matrixSaveFlag = (Integer)Canvas.class.getField("MATRIX_SAVE_FLAG").get((Object)null);
            saveMethod = Canvas.class.getMethod("save", Integer.TYPE);
        } catch (Throwable throwable) {
            throw toRuntimeException(throwable);
        }
    }
}
