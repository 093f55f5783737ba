/*
 * Abstract subscription task whose subclasses take a failure Throwable in handle.
 */
package unnamed;

public abstract class ThrowableCallback extends BaseSubscriptionTask implements ResultTransformer<Throwable, KotlinUnit> {
    public abstract void handle(Throwable cause);
}
