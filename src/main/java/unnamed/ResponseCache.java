/*
 * Process-wide memory cache of AnimationComposition values by string key, shared through INSTANCE
 * and backed by an LruMap created with capacity 20.
 */
package unnamed;

/**
 * <p> 문자열 키로 AnimationComposition 을 Memory Cache 처리한다. </p>
 */
public class ResponseCache {

	public static final ResponseCache INSTANCE = new ResponseCache();
	public final LruMap<String, AnimationComposition> cache = new LruMap<>(20);

	public static ResponseCache getInstance() {
		return INSTANCE;
	}

	public AnimationComposition get(String key) {
		// A null key is ignored: get returns null and put does nothing.
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	public void put(String key, AnimationComposition value) {
		if (key == null) {
			return;
		}
		cache.put(key, value);
	}
}
