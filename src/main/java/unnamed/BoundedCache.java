package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A cache with a policy of clearing itself completely when a maximum size is reached.
 * Reads and writes go directly to the underlying {@link ConcurrentHashMap}; only the
 * check whether the maximum size has been reached is repeated inside a synchronized block
 * before the whole cache is cleared.
 */
public class BoundedCache<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;


	public final transient ConcurrentHashMap<K, V> cache;
	public final transient int maxSize;
	public transient int initialCapacity;

	public BoundedCache(int initialCapacity, final int maxSize) {
		cache = new ConcurrentHashMap<K, V>(initialCapacity, 0.8f, 4);
		this.maxSize = maxSize;
	}

	/**
	 * Only one int is written, maxSize, and it is read back into initialCapacity.
	 */
	private void readObject(final ObjectInputStream in) throws IOException {
		initialCapacity = in.readInt();
	}

	private void writeObject(final ObjectOutputStream out) throws IOException {
		out.writeInt(maxSize);
	}

	public void clear() {
		cache.clear();
	}

	public V get(final Object key) {
		return cache.get(key);
	}

	public V put(final K key, final V value) {
		// The unlocked check keeps most puts off the lock; the locked one stops several threads
		// clearing in turn. The put itself is unlocked, so size can briefly pass maxSize.
		if (cache.size() >= maxSize) {
			synchronized (this) {
				if (cache.size() >= maxSize) {
					this.clear();
				}
			}
		}
		return cache.put(key, value);
	}

	public V putIfAbsent(K key, V value) {
		if (cache.size() >= maxSize) {
			synchronized (this) {
				if (cache.size() >= maxSize) {
					this.clear();
				}
			}
		}
		return cache.putIfAbsent(key, value);
	}

	/**
	 * When deserializing we need to reconstruct the instance with the proper cache size.
	 */
	public Object readResolve() {
	  // That one int becomes both capacity and maximum size; entries are transient and are not
	  // carried over.
	  return new BoundedCache<K,V>(this.initialCapacity, this.initialCapacity);
  }

}
