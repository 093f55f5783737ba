/*
 * A CacheKey that adds nothing to a digest, so hashing it leaves the MessageDigest unchanged; a
 * single shared INSTANCE is handed out.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptyDigestUpdater implements CacheKey {
    public static final EmptyDigestUpdater INSTANCE = new EmptyDigestUpdater();

    public static EmptyDigestUpdater getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }
}
