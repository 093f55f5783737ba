/*
 * Defines a cache that saves and loads lists of CachedItem per QueueKey, and provides EMPTY, a
 * no-op implementation whose load returns an empty immutable list and whose save discards its
 * input.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface ResultCache {

    public static final ResultCache EMPTY = new ResultCache() {

        @Override
        public List<CachedItem> load(QueueKey queue) {
            return Collections.emptyList();
        }

        @Override
        public void save(QueueKey queue, List<CachedItem> mainDexClasses) {
            // no op.
        }
    };

    public void save(QueueKey queue, List<CachedItem> mainDexClasses);

    public List<CachedItem> load(QueueKey queue);
}
