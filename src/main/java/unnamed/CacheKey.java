/*
 * Cache key contract: value equality, hashing, and writing the key's bytes into a MessageDigest.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface CacheKey {

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();
    
    void updateDigest(MessageDigest digest) throws UnsupportedEncodingException;
}
