/*
 * Wraps one value that is already in hand as a ResultHolder. get returns it, count reports 1, and
 * clear leaves it in place.
 */
package unnamed;

import java.util.Objects;

public class DirectResource<T> implements ResultHolder<T> {

    public final T data;

    public DirectResource(T data) {
        // Rejects null at construction with a NullPointerException, so get never returns null.
        Objects.requireNonNull(data, "Data must not be null");
        this.data = data;
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public void clear() {
        // Do nothing.
    }

    @Override
    public final int count() {
        return 1;
    }
}
