package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Map-like class that groups values by key in a ring of {@link Entry}s on a per read/write basis,
 * calling {@link PoolableKey#perform()} on keys when they are reused or evicted.
 *
 * @param <K> The key type. K must provide proper implementations for #equals and #hashCode.
 * @param <V> The value type.
 */
public class GroupedLinkedMap<K extends PoolableKey, V> {
    /**
     * Sentinel of the ring. head.next is the most recently used entry and head.prev is the least
     * recently used.
     */
    public final Entry<K, V> head = new Entry<>();
    public final Map<K, Entry<K, V>> keyToEntry = new HashMap<>();

    /**
     * Adds the value for the given key to the map. A new key is placed at the least recently used
     * position.
     *
     * @param key   The key for the entry.
     * @param value The value for the entry.
     */
    public void put(K key, V value) {
        Entry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new Entry<>(key);
            makeTail(entry);
            keyToEntry.put(key, entry);
        } else {
            // The stored key stays in the map, so the caller's equal duplicate is released through
            // perform().
            key.perform();
        }
        entry.add(value);
    }

    /**
     * Returns the value added most recently to the {@link Entry} with the least recently accessed key
     * that has a value or null if no keys have values.
     */
    public V removeLast() {
        Entry<K, V> last = head.prev;
        // Walks from least to most recently used. Empty entries are unlinked and their keys
        // released, so one call may drop several entries before it returns a value.
        while (!last.equals(head)) {
            V removed = last.removeLast();
            if (removed != null) {
                return removed;
            } else {
                // We will clean up empty lists as we find them but otherwise will ignore them.
                removeEntry(last);
                keyToEntry.remove(last.key);
                last.key.perform();
            }
            // Still valid after removeEntry, because that method relinks the neighbours but leaves
            // the removed entry's own prev and next untouched.
            last = last.prev;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        Entry<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            result.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            result.delete(result.length() - 2, result.length());
        }
        return result.append(" )").toString();
    }

    /**
     * Get the value for the given key and add the key again if it already exists to move it to the
     * most recently used position. Add a new entry if no entry exists.
     *
     * @param key The key to retrieve the current value from and to make most recently used.
     * @return the value added most recently for the key, or null if it has none.
     */
    public V get(K key) {
        Entry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            // A key that was never put still gets an entry, placed at the head. A later put for
            // that key then appends to this entry instead of going to the tail.
            entry = new Entry<>(key);

            keyToEntry.put(key, entry);
        } else {
            key.perform();
        }
        makeHead(entry);
        return entry.removeLast();
    }

    /**
     * For a fresh self-linked entry, removeEntry changes nothing, since its prev and next are the
     * entry itself.
     */
    public final void makeHead(Entry<K, V> entry) {
        removeEntry(entry);
        entry.prev = head;
        entry.next = head.next;
        insertIntoRing(entry);
    }

    public final void makeTail(Entry<K, V> entry) {
        removeEntry(entry);
        entry.prev = head.prev;
        entry.next = head;
        insertIntoRing(entry);
    }

    /**
     * Leaves entry.prev and entry.next set; removeLast depends on this.
     */
    public static <K, V> void removeEntry(Entry<K, V> entry) {
        Entry<K, V> prev = entry.prev;
        Entry<K, V> next = entry.next;
        prev.next = next;
        next.prev = prev;
    }

    public static <K, V> void insertIntoRing(Entry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    /**
     * An entry in a doubly linked ring. Each entry keeps references to the previous and next items as
     * well as List of values that have been passed to {@link GroupedLinkedMap#put} with the current key.
     * We use the linking to keep track of the least recently accessed key and the list of values to keep
     * track of the order in which values were added.
     */
    public static class Entry<K, V> {
        public final K key;
        // The last N entries put for this key, where N is the number of times this key has been put
        // minus the number of times it's been gotten since the last time it was put.
        public List<V> values;
        /**
         * Undefined if this is the head entry.
         */
        public Entry<K, V> next;
        /**
         * Undefined if this is the head entry.
         */
        public Entry<K, V> prev;

        // Used only for the first item in the ring, which is a sentinel that exists only to
        // simplify the implementation.
        public Entry() {
            this(null);
        }

        public Entry(K key) {
            next = prev = this;
            this.key = key;
        }

        public V removeLast() {
            final int valueSize = size();
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }
    }
}
