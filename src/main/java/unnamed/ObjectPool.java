/*
 * Fixed-capacity pool that keeps released objects in an array used as a stack: release pushes onto
 * the top and acquire pops the most recently released one, returning null when empty.
 */
package unnamed;

public class ObjectPool<T> implements ObjectPool4<T> {

    public final Object[] objects;
    public int size;

    public ObjectPool(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        this.objects = new Object[size];
    }

    @Override
    public boolean release(T poolable) {
        if (size < objects.length) {
            objects[size] = poolable;
            size ++;
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        if (size > 0) {
            int lastIndex = size - 1;
            T last = (T) objects[lastIndex];

            // The slot is cleared so the pool keeps no reference to an object it has handed out.
            objects[lastIndex] = null;
            size--;
            return last;
        }

        return null;
    }

    @Override
    public void releaseAll(T[] newItems, int offset) {
        // Copies items from index 0 up to min(offset, newItems.length), so offset acts as a count;
        // items that find the pool full are dropped without notice.
        for (int i = 0, n = offset > newItems.length ? newItems.length : offset; i < n; i++) {
            T newItem = newItems[i];
            if (size < objects.length) {
                objects[size] = newItem;
                size++;
            }
        }
    }
}
