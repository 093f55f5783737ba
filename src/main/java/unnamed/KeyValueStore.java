package unnamed;

/**
 * A cache of values by key.
 */
public interface KeyValueStore<K, V> {
    void clear();

    void put(K key, V value);

    V remove(K key);

    V get(K key);
}
