/*
 * A key-value cache whose values are held through soft references, so the garbage collector may
 * drop them under memory pressure. Every method synchronizes on the instance.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SoftMemoryCache<K, V> implements KeyValueStore<K, V> {
    public static final String TAG = "b36";

    public Map<K, SoftReference<V>> cache = new HashMap<K, SoftReference<V>>();

    public SoftMemoryCache() {
    }

    @Override
    public synchronized void clear() {
        if (LoggerHolder.logger.infoEnabled) {
            LoggerHolder.logger.info(TAG, "Clear cached data.");
        }
        Collection<SoftReference<V>> res = cache.values();
        for (SoftReference<V> ref : res) {
            ref.clear();
        }
        cache.clear();
    }

    @Override
    public synchronized void put(K key, V value) {
        // Null values are ignored, so a null from get or remove means the value is absent or was
        // collected.
        if (value == null) {
            return;
        }

        cache.put(key, new SoftReference<V>(value));

    }

    @Override
    public synchronized V remove(K key) {
        V value = null;
        if (cache.containsKey(key)) {
            SoftReference<V> ref = cache.remove(key);
            if (ref != null) {
                value = ref.get();

            }
        }
        return value;
    }

    @Override
    public synchronized V get(K key) {
        V res = null;
        if (cache.containsKey(key)) {
            SoftReference<V> ref = cache.get(key);
            // A collected value is reported as null and its stale entry is removed, so later
            // lookups no longer find the key.
            res = ref.get();
            if (res == null) {
                if (LoggerHolder.logger.infoEnabled) {
                    LoggerHolder.logger.info(TAG, "Cached reference is deleted.");
                }
                cache.remove(key);
            }
        }
        return res;
    }
}
