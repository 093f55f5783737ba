/*
 * Keeps up to a fixed number of idle objects in an array used as a stack. release pushes onto the
 * slot at index size and acquire pops the top, so the most recently released object is reused
 * first. Slots from size upward are always null. An empty pool makes acquire return null, and a
 * full one makes release return false.
 */
package unnamed;

/**
 * 바운드드 풀
 */
public class BoundedPool<T> implements ObjectPool3<T> {

    /**
     * 풀 크기
     */
    public int size;
    public final Object[] elements;

    /**
     * 생성자
     *
     * @param maxSize 최대풀 사이즈
     */
    public BoundedPool(final int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        size = 0;
        elements = new Object[maxSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (size > 0) {
            final int lastIndex = --size;
            final Object item = elements[lastIndex];
            // Clearing the vacated slot stops the pool from keeping a reference to an object that
            // is now in use.
            elements[lastIndex] = null;
            return (T) item;
        }
        return null;
    }

    @Override
    public boolean release(final T instance) {
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }

        if (size < elements.length) {
            elements[size] = instance;
            ++size;
            return true;
        }

        return false;
    }

    /**
     * 주어진 인스턴스가 풀에 있는지 반환
     *
     * @param instance 인스턴스
     * @return true : 풀에 있음 false : 풀에 없음
     */
    public final boolean isInPool(final T instance) {
        for (int i = 0; i < size; ++i) {
            if (elements[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
