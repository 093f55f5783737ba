/*
 * Collection helpers: one shared read-only empty collection, and a check that treats null the same
 * as an empty collection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class CollectionUtils2 {

    @SuppressWarnings("unchecked")
    public static final Collection emptyCollection = Collections.unmodifiableCollection(new ArrayList());

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
