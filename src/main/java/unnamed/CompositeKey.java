/*
 * Cache key made of a string id plus another cache key. Equality, hashing and the digest all
 * combine both parts, so two composites match only when both parts match.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class CompositeKey implements CacheKey {

    public final String id;
    public final CacheKey key;

    public CompositeKey(String id, CacheKey key) {
        this.id = id;
        this.key = key;
    }

    @Override public void updateDigest(MessageDigest messageDigest)
            throws UnsupportedEncodingException {
        // The id's UTF-8 bytes go into the digest before the inner key's, so swapping the order
        // would change every digest.
        messageDigest.update(id.getBytes("UTF-8"));
        key.updateDigest(messageDigest);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CompositeKey.class != o.getClass()) return false;

        CompositeKey that = (CompositeKey) o;

        return id.equals(that.id) && key.equals(that.key);
    }

    @Override public int hashCode() {
        // Standard 31-multiplier combination, e.g. an id hash of 1 and a key hash of 2 give 31 * 1
        // + 2 = 33.
        int result = id.hashCode();
        result = 31 * result + key.hashCode();
        return result;
    }
}
