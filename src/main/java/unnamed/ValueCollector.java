package unnamed;

/**
 * Receives values emitted by a producer.
 */
public interface ValueCollector<T> {
    /**
     * Collects the given value. This is a suspending call; the continuation
     * receives the result.
     */
    Object emit(T value, yc1<? super KotlinUnit> continuation);
}
