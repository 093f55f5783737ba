/*
 * Adds every element of an iterable to a collection and reports whether the collection changed,
 * using one bulk addAll when the source is itself a Collection.
 */
package unnamed;

import java.util.Collection;

public class CollectionsAddAllKt extends CollectionsBaseKt {
    public static final <T> boolean addAllFrom(Collection<? super T> $this$addAll, Iterable<? extends T> iterable) {
        s73.d($this$addAll, "$this$addAll");
        s73.d(iterable, "elements");
        if (iterable instanceof Collection) {
            return $this$addAll.addAll((Collection) iterable);
        }
        boolean result = false;
        for (T element : iterable) {
            // One accepted element is enough to make the result true, so elements a set rejects as
            // duplicates do not count.
            if ($this$addAll.add(element)) {
                result = true;
            }
        }

        return result;
    }
}
