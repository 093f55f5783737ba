/*
 * A cache key whose identity is one non-null string: the same string decides equality and the
 * hash, and its UTF-8 bytes are fed to the digest, so equal keys contribute equal digest input.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * A cache key built from a single string.
 */
public class StringSignature implements CacheKey{
    public final String signature;

    public StringSignature(String signature) {
        this.signature = Objects.requireNonNull(signature, "Signature cannot be null!");
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(signature.getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass never equals a
        // StringSignature, even with the same string.
        if (o == null || StringSignature.class != o.getClass()) return false;
        StringSignature that = (StringSignature) o;
        return   signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "StringSignature{" +
                "signature='" + signature + '\'' +
                '}';
    }
}
