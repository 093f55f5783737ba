/*
 * Abstract Throwable-to-KotlinUnit transformer whose subclasses handle the error in onError.
 */
package unnamed;

public abstract class ErrorCallback implements ResultTransformer<Throwable, KotlinUnit> {
    public abstract void onError(Throwable error);
}
