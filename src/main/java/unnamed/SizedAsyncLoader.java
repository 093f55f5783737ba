package unnamed;

import android.content.ComponentCallbacks2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The image loader's memory cache: decoded resources by key, least recently used first out once
 * their total size passes the maximum. Evicted resources go to the listener.
 */
public class SizedAsyncLoader implements AsyncLoader {
    public final LinkedHashMap<CacheKey, ResultHolder<?>> cache = new LinkedHashMap<>(100, 0.75f, true);
    public final int maxSize;
    public int currentSize;
    public LoadListener listener;

    public SizedAsyncLoader(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /** Stores the resource under the key and returns the one it replaces, if any. */
    @Override
    public synchronized ResultHolder<?> processResult(CacheKey key, ResultHolder<?> result) {
        int size = result == null ? 0 : result.count();
        if (size >= maxSize) {
            if (listener != null && result != null) {
                listener.onResult(result);
            }
            return null;
        }
        ResultHolder<?> old = result == null ? cache.remove(key) : cache.put(key, result);
        currentSize += size;
        if (old != null) {
            currentSize -= old.count();
        }
        trimToSize(maxSize);
        return old;
    }

    /** Takes the resource of the key out of the cache. */
    @Override
    public synchronized ResultHolder<?> loadData(CacheKey key) {
        ResultHolder<?> value = cache.remove(key);
        if (value != null) {
            currentSize -= value.count();
        }
        return value;
    }

    @Override
    public void reset() {
        trimToSize(0);
    }

    @Override
    public void setState(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            reset();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(maxSize / 2);
        }
    }

    public synchronized void trimToSize(int size) {
        Iterator<Map.Entry<CacheKey, ResultHolder<?>>> it = cache.entrySet().iterator();
        while (currentSize > size && it.hasNext()) {
            ResultHolder<?> evicted = it.next().getValue();
            it.remove();
            currentSize -= evicted.count();
            if (listener != null) {
                listener.onResult(evicted);
            }
        }
    }
}
