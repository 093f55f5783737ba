package unnamed;

import java.util.Objects;

/**
 * Holds one decoded resource. Its size in bytes and how it is released are given by the
 * subclass; clear() releases it.
 */
public abstract class ResourceHolder<T> implements ResultHolder<T> {
    public final T resource;

    public ResourceHolder(T resource) {
        this.resource = Objects.requireNonNull(resource, "Resource must not be null");
    }

    @Override
    public T get() {
        return resource;
    }

    @Override
    public int count() {
        return getSize();
    }

    @Override
    public void clear() {
        release();
    }

    public abstract int getSize();

    public abstract void release();
}
