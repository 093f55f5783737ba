package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class CloseQuietlyKt {
    // Closes the resource; when a failure is already pending, a close failure is added to it as suppressed
    public static final void closeWithSuppressed(Closeable closeable, Throwable th) throws IOException {
        // A null closeable is ignored. With no pending failure, a close exception propagates to
        // the caller.
        if (closeable != null) {
            if (th == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable th2) {
                ThrowablesKt.addSuppressed(th, th2);
            }
        }
    }
}
