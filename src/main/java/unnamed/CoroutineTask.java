/*
 * Builds a continuation from the given block at construction, passing this task as two of its
 * arguments, and starts that continuation cancellably when onCancel runs.
 */
package unnamed;

public final class CoroutineTask extends ErrorDialogCallback {
    public final Continuation<KotlinUnit> deferred;

    public CoroutineTask(ContextChain contextChain, BiCallback<? super CoroutineScope, ? super Continuation<? super KotlinUnit>, ? extends Object> block) {
        super(contextChain, false);
        this.deferred = CoroutineBindingBase.createContinuation(block, this, this);
    }

    @Override
    public void onCancel() {
        CoroutineUtilsKt2.startCoroutineCancellable(this.deferred, this);
    }
}
