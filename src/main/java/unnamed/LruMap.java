package unnamed;

import androidx.collection.LruCache;

/**
 * The caches' base: androidx's LruCache, which evicts the least recently used entries once the
 * summed sizeOf of its entries passes maxSize.
 */
public class LruMap<K, V> extends LruCache<K, V> {

    public LruMap(int maxSize) {
        super(maxSize);
    }
}
