/*
 * Appends one element at a caller-tracked logical size to an int or generic array, copying into a
 * larger array when it is full. The method never stores the size, so callers must keep the
 * returned array and increment their own count.
 */
package unnamed;

import java.lang.reflect.Array;

public final class ArrayGrowUtil {

    public static int[] appendInt(int[] array, int size, int element) {
        // Growth happens only when index size lies past the end. With size 6 in a 6-long array, a
        // 12-long array is made and the first 6 elements are copied.
        if (size + 1 > array.length) {
            final int[] newArray;
            newArray = new int[newCapacity(size)];
            System.arraycopy(array, 0, newArray, 0, size);
            array = newArray;
        }
        array[size] = element;
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] appendElement(T[] array, final int size, final T element) {
        if (size + 1 > array.length) {
            final T[] newArray;
            // A new array with the input's runtime component type is created, so the result stays
            // a real T[] array rather than Object[].
            newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), newCapacity(size));
            System.arraycopy(array, 0, newArray, 0, size);
            array = newArray;
        }
        array[size] = element;
        return array;
    }

    public static int newCapacity(int currentSize) {
        // Sizes 0 to 4 all get 8 slots, and larger sizes double, so size 10 gives 20.
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
