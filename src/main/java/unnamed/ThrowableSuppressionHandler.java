/*
 * Attaches one Throwable to another as suppressed, after checking that neither argument is null.
 */
package unnamed;

public class ThrowableSuppressionHandler extends SuppressedExceptionHelper {
    @Override
    public void addSuppressed(Throwable throwable, Throwable suppressed) {
        NullChecks.checkParameter(throwable, "cause");
        NullChecks.checkParameter(suppressed, "exception");
        throwable.addSuppressed(suppressed);
    }
}
