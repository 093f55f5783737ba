package unnamed;

/**
 * Lifecycle callback with empty handlers that always lets the task continue.
 */
public abstract class DefaultCallback<T> implements LifecycleCallback<T> {
    @Override
    public void onStart(T t) {
    }

    @Override
    public void onComplete(T t) {
    }

    @Override
    public void onCancel(T t) {
    }

    @Override
    public boolean shouldContinue(T t) {
        // Always true, so subclasses that keep this never stop the task.
        return true;
    }
}
