/*
 * Holds one static long for the whole process, read and written through accessors synchronized on
 * the class.
 */
package unnamed;

public class GlobalLongStore {
    public static long value;

    synchronized public static long getValue() {
        return value;
    }

    synchronized public static void setValue(long value) {
        GlobalLongStore.value = value;
    }
}
