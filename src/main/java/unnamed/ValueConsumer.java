package unnamed;

/**
 * Receives the value a background task produced, on the thread the task's handler runs on.
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
