/*
 * Stand-in for the device's native crypto library (libNativeCrypto, loaded by
 * com.samsung.security.NativeCrypto): a Robolectric shadow for tests, not app code. Only the key
 * generation that SecureFramework.createKeys asks for is done here, in Java: two fresh EC key
 * pairs on P-384 (one to encrypt, one to sign), each private key as its 48-byte scalar and each
 * public key as the 97-byte uncompressed point (0x04, X, Y), the lengths that SecureFramework
 * checks. The other natives keep the instrumented defaults (null, 0).
 * Use: @Config(shadows = ShadowNativeCrypto.class).
 */
package standin.crypto;

import com.samsung.security.ECCKeyPairs;
import com.samsung.security.NativeCrypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

@Implements(NativeCrypto.class)
public class ShadowNativeCrypto {

    private static final int FIELD_BYTES = 48;

    @Implementation
    protected ECCKeyPairs createECCKeys() {
        try {
            KeyPair enc = newPair();
            KeyPair sign = newPair();
            return new ECCKeyPairs(privateBytes(enc), privateBytes(sign), publicBytes(enc), publicBytes(sign));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static KeyPair newPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp384r1"));
        return generator.generateKeyPair();
    }

    private static byte[] privateBytes(KeyPair pair) {
        return fixed(((ECPrivateKey) pair.getPrivate()).getS());
    }

    private static byte[] publicBytes(KeyPair pair) {
        ECPublicKey key = (ECPublicKey) pair.getPublic();
        byte[] point = new byte[1 + 2 * FIELD_BYTES];
        point[0] = 4;
        System.arraycopy(fixed(key.getW().getAffineX()), 0, point, 1, FIELD_BYTES);
        System.arraycopy(fixed(key.getW().getAffineY()), 0, point, 1 + FIELD_BYTES, FIELD_BYTES);
        return point;
    }

    /** The number as exactly 48 big-endian bytes. */
    private static byte[] fixed(BigInteger n) {
        byte[] raw = n.toByteArray();
        byte[] out = new byte[FIELD_BYTES];
        int copy = Math.min(raw.length, FIELD_BYTES);
        System.arraycopy(raw, raw.length - copy, out, FIELD_BYTES - copy, copy);
        return out;
    }
}
