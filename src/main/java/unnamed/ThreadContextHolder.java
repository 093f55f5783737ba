/*
 * Keeps one Dispatcher per thread in a ThreadLocal. getContext creates and stores a dispatcher on
 * a thread's first call, setContext replaces it, and clearContext empties the slot so the next
 * getContext builds a new one.
 */
package unnamed;

public final class ThreadContextHolder {

    public final static ThreadContextHolder INSTANCE;

    public final static ThreadLocal<Dispatcher> threadContext;

    static {
        INSTANCE = new ThreadContextHolder();
        threadContext = new ThreadLocal<>();
    }

    public final Dispatcher getContext() {
        Dispatcher context;
        Dispatcher current;
        //doesn't have to be in Sync Block
        current = threadContext.get();
        // A slot that is empty or was cleared leads to a new thread dispatcher being created.
        if (current != null) {
            context = current;
        } else {
            context = DispatcherFactory.createThreadDispatcher();
            threadContext.set(context);
        }
        return context;
    }

    public final void clearContext() {
        threadContext.set(null);
    }

    public final void setContext(Dispatcher context) {
        threadContext.set(context);
    }
}
