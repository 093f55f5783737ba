/*
 * Builds a ThreadDispatcher bound to whichever thread calls createThreadDispatcher.
 */
package unnamed;

public final class DispatcherFactory {
    public static final Dispatcher createThreadDispatcher() {
        return new ThreadDispatcher(Thread.currentThread());
    }
}
