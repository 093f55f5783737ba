/*
 * Base for collections that answer queries by delegating to a wrapped collection given at
 * construction. Only lookup, size, array, equality, hash and string methods are forwarded here;
 * iteration and mutation are left to subclasses.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;

public abstract class ForwardingCollection<E> implements Collection<E>, Serializable {

    private static final long serialVersionUID = 6249888059822088500L;

    /**
     * Serialized along with this object, so the wrapped collection must itself be serializable for
     * serialization to succeed.
     */
    public Collection<E> wrapped;

    public ForwardingCollection(Collection<E> wrapped) {
        // A null collection is rejected up front, so the forwarding methods can call it without a
        // null check.
        if (wrapped == null)
            throw new IllegalArgumentException("Collection must not be null");
        this.wrapped = wrapped;
    }

    public Collection<E> getWrapped() {
        return wrapped;
    }

    @Override
    public boolean contains(Object object) {
        Collection<E> e = getWrapped();
        return e.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        Collection<E> e = getWrapped();
        return e.containsAll(collection);
    }

    @Override
    public boolean equals(Object object) {
        Collection<E> e = getWrapped();
        // Equal to itself, or to whatever the wrapped collection considers equal; hashCode follows
        // the wrapped collection to match.
        return object == this || e.equals(object);
    }

    @Override
    public int hashCode() {
        Collection<E> e = getWrapped();
        return e.hashCode();
    }

    @Override
    public boolean isEmpty() {
        Collection<E> e = getWrapped();
        return e.isEmpty();
    }

    @Override
    public int size() {
        Collection<E> e = getWrapped();
        return e.size();
    }

    @Override
    public Object[] toArray() {
        Collection<E> e = getWrapped();
        return e.toArray();
    }

    @Override
    public String toString() {
        Collection<E> e = getWrapped();
        return e.toString();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        Collection<E> e = getWrapped();
        return e.toArray(array);
    }
}
