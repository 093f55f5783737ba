/*
 * Caches views by long key in LRU order; maxSize caps the number of entries.
 */
package unnamed;

import android.util.LruCache;
import android.view.View;

public class ViewCache extends LruCache<Long, View> {

    public ViewCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(Long key, View value) {
        return 1;
    }

}
