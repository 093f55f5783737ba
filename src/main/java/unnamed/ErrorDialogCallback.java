/*
 * A coroutine that sends each job failure to CoroutineExceptions.handleCoroutineException for its
 * context and returns true to mark it handled.
 */
package unnamed;

public class ErrorDialogCallback extends AbstractCoroutine<KotlinUnit> {
    public ErrorDialogCallback(ContextChain completion, boolean shareCompletion) {
        super(completion, true, shareCompletion);
    }

    @Override
    public boolean handleJobException(Throwable th) {
        CoroutineExceptions.handleCoroutineException(getContext(), th);
        return true;
    }
}
