/*
 * Holds one value or many in a single Object slot. A lone element is stored bare, and an ArrayList
 * is used once there are two or more elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ObjectListUtils<E> {
    /**
     * If obj is null, the result is obj2. If obj is an ArrayList, obj2 is added to it in place.
     * Otherwise a new list is made: appending "b" to "a" gives the list [a, b].
     */
    public static final Object appendToList(Object obj, Object obj2) {
        ArrayList<Object> arrayList;
        Object createListBuilder;
        // With assertions on, a List element is rejected, because a stored list would be taken for
        // the holder itself.
        if (DebugFlags.assertionsEnabled() && !(!(obj2 instanceof List))) {
            throw new AssertionError();
        }
        if (obj == null) {
            createListBuilder = unwrap(obj2);
        } else if (obj instanceof ArrayList) {
            ((ArrayList) obj).add(obj2);
            createListBuilder = unwrap(obj);
        } else {
            arrayList = new ArrayList<>(4);
            arrayList.add(obj);
            arrayList.add(obj2);
            createListBuilder = unwrap(arrayList);
        }
        return createListBuilder;
    }

    /**
     * Returns its argument unchanged.
     */
    public static <E> Object unwrap(Object obj) {
        return obj;
    }

    // Bit 0 of the mask means the value was left out and defaults to null
    public static Object toListOrNull(Object obj, int mask, DefaultArgsMarker marker) {
        if ((mask & 1) != 0) {
            obj = null;
        }
        return unwrap(obj);
    }
}
