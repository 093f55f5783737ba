/*
 * A shared no-op handle: dispose does nothing, getParent returns no parent, and handleError never
 * claims an error as handled.
 */
package unnamed;

/**
 * Handle that does nothing when disposed.
 */
public final class NonDisposableHandle implements BaseCallback, ErrorHandlerCallback {
    /**
     * The class has no fields, so this one shared instance can serve every caller.
     */
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public void dispose() {

    }

    @Override
    public Job2 getParent() {
        return null;
    }

    /** @return <code>false</code> always. */
    @Override
    public boolean handleError(Throwable cause) {
        return false;
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
