/*
 * Declares a callback that exposes its coroutine context and takes a result through resumeWith.
 */
package unnamed;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
