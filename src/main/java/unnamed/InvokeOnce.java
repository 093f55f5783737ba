/*
 * Wraps an error handler so that it runs at most once, even across threads, by keeping a flag that
 * is changed atomically through a field updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Passes the first error to the handler; later calls are ignored.
 */
public final class InvokeOnce extends BaseComponent {
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnce.class, "_invoked");
    public final ResultTransformer<Throwable, KotlinUnit> handler;
    private volatile int _invoked;

    public InvokeOnce(ResultTransformer<? super Throwable, KotlinUnit> resultTransformer) {
        this.handler = (ResultTransformer<Throwable, KotlinUnit>) resultTransformer;
        this._invoked = 0;
    }

    @Override
    public void onError(Throwable cause) {
        // compareAndSet from 0 to 1 succeeds for only one caller. Any concurrent or later call
        // sees 1 and returns without calling the handler.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(cause);
        }
    }

    @Override
    public Object invoke(Object obj) {
        // This is the function form. An argument that is not a Throwable throws ClassCastException
        // before the flag is touched.
        onError((Throwable) obj);
        return KotlinUnit.INSTANCE;
    }
}
