package unnamed;

/**
 * Base class for coroutines with restricted suspension. Their completion, if any, must use
 * the empty coroutine context.
 */
public abstract class RestrictedSuspensionCoroutine extends jj {

    public RestrictedSuspensionCoroutine(Continuation<Object> completion) {
        super(completion);
        // A null completion is allowed. Any other completion must already use the empty context,
        // which getContext always reports.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE)
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
    }

    @Override
    public ContextChain getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
