/*
 * Declares one generic collect method that takes a value collector and a continuation and returns
 * Object.
 */
package unnamed;

public interface SuspendCollector<T> {

    Object collect(
            ValueCollector<? super T> valueCollector,
            SuspendContinuation<? super KotlinUnit> continuation);
}
