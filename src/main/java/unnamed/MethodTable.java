/*
 * Wraps an optional map from MethodKey to fd for lookup by name and parameter types and for
 * iteration over its values; a table built without a map acts as empty, giving null from find and
 * an empty iterator.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class MethodTable implements Iterable<fd> {

    public Map<MethodKey, fd> entries;

    public MethodTable() {
        this.entries = null;
    }

    public MethodTable(Map<MethodKey, fd> entries) {
        this.entries = entries;
    }

    public fd find(String name, Class<?>[] parameterTypes) {
        if (entries == null) {
            return null;
        }

        // Each lookup builds a fresh MethodKey, so a hit depends on MethodKey's equals and
        // hashCode.
        return entries.get(new MethodKey(name, parameterTypes));
    }

    @Override
    public Iterator<fd> iterator() {
        if (entries == null) {
            return Collections.emptyIterator();
        }

        return entries.values().iterator();
    }
}
