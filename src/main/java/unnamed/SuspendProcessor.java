/*
 * Abstract step that handles one T with a continuation and returns an Object.
 */
package unnamed;

public abstract class SuspendProcessor<T> {

    public abstract Object process(T t, Continuation<? super KotlinUnit> continuation);
}
