/*
 * Size-bounded cache backed by an access-ordered LinkedHashMap, so its first entry is always the
 * least recently used. put adds the item's size to currentSize and then evicts from the front
 * until the total is at most maxSize. entryRemoved is called for each evicted entry. Subclasses
 * can override sizeOf and entryRemoved. With the default size of 1 per item, maxSize counts
 * entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryLruCache<T, Y> {
    /**
     * The true flag orders entries by access, so a get also moves the entry to the most recently
     * used end.
     */
    private final LinkedHashMap<T, Y> map = new LinkedHashMap<>(100, 0.75F, true);
    private int currentSize = 0;
    private int maxSize;

    public MemoryLruCache(int size) {
        this.maxSize = size;
    }

    public void evictAll() {
        this.evictUntil(0);
    }

    public Y get(T key) {
        return this.map.get(key);
    }

    private void trimToSize() {
        this.evictUntil(this.maxSize);
    }

    public int size() {
        return this.currentSize;
    }

    public Y put(T key, Y data) {
        int itemSize = this.sizeOf(data);
        // An item as large as maxSize or larger is never stored. It goes straight to entryRemoved
        // and null is returned. For example, with maxSize 10, an item of size 10 is refused.
        if (itemSize >= this.maxSize) {
            this.entryRemoved(key, data);
            return null;
        } else {
            Y previous = this.map.put(key, data);
            if (data != null) {
                this.currentSize += this.sizeOf(data);
            }

            // On replacement the old value's size is subtracted, so the total counts only the new
            // value.
            if (previous != null) {
                this.currentSize -= this.sizeOf(previous);
            }

            this.trimToSize();
            return previous;
        }
    }

    public Y remove(T key) {
        Y value = this.map.remove(key);
        if (value != null) {
            this.currentSize -= this.sizeOf(value);
        }

        return value;
    }

    protected void entryRemoved(T key, Y oldValue) {
    }

    protected int sizeOf(Y item) {
        return 1;
    }

    protected void evictUntil(int size) {
        while (this.currentSize > size) {
            // The first entry in access order is the eldest, so eviction always removes the least
            // recently used entry.
            Map.Entry<T, Y> last = (Map.Entry) this.map.entrySet().iterator().next();
            Y removed = last.getValue();
            currentSize -= this.sizeOf(removed);
            T key = last.getKey();
            this.map.remove(key);
            this.entryRemoved(key, removed);
        }
    }
}
