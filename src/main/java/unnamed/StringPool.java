/*
 * Caches canonical String instances in a concurrent map capped at about 180 entries. intern
 * returns a pooled copy if present. Otherwise it clears the whole map once the size reaches 180,
 * then stores and returns String.intern() of the argument.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Strings Pool, we use concurrent handling
 * 
 *
 */
public final class StringPool extends ConcurrentHashMap<String, String> {
    public static final StringPool instance = new StringPool();
    private static final long serialVersionUID = 1L;
    public final Object lock = new Object();

    public StringPool() {
        super(180, 0.8f, 4);
    }

    public String intern(final String str) {
        String pooled;
        if ((pooled = get(str)) != null) {
            return pooled;
        }
        if (this.size() >= 180) {
            synchronized (this.lock) {
                if (this.size() >= 180) {
                    this.clear();
                }
            }
        }
        final String intern = str.intern();
        this.put(intern, intern);
        return intern;
    }
}
