/*
 * Adapts a Throwable consumer into a job completion handler: invoke casts the cause and forwards
 * it through onError to the stored transformer.
 */
package unnamed;

public final class ThrowableCompletionHandler extends JobHandle {

    public final ResultTransformer<Throwable, KotlinUnit> onError;

    public ThrowableCompletionHandler(final ResultTransformer<? super Throwable, KotlinUnit> onError) {
        // The cast narrows the wildcard type so transform can be called with a Throwable.
        this.onError = (ResultTransformer<Throwable, KotlinUnit>) onError;
    }

    @Override
    public Object invoke(final Object cause) {
        // A cause that is not a Throwable throws ClassCastException, while a null cause passes
        // through as null.
        onError((Throwable) cause);
        return KotlinUnit.INSTANCE;
    }

    @Override
    public void onError(final Throwable error) {
        onError.transform(error);
    }
}
