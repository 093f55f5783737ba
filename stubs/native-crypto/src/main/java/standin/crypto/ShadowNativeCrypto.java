/*
 * Stand-in for the device's native crypto library (libNativeCrypto, loaded by
 * com.samsung.security.NativeCrypto): a Robolectric shadow for tests, not app code. It does in Java,
 * with the JDK's providers, what SecureFramework asks of the library, in the lengths and layouts its
 * callers read:
 * - key generation: two fresh EC key pairs on P-384 (one to encrypt, one to sign), each private key
 *   as its 48-byte scalar, each public key as the 97-byte uncompressed point (0x04, X, Y);
 * - the app key: setSecurityKey keeps the server's key, generateAppKey makes a random AES key and
 *   hands it back sealed under that key (AES-GCM), setAppKey opens such a sealed key again;
 *   encryptMsg/decryptMsg seal with the app key (the room passcode, the local database's values; the same
 *   text the same way, as the app looks rows up by a sealed value), getHash is SHA-256;
 * - the key exchange: generateKEM makes a random 32-byte session key and a common key (kdf version
 *   3, the session key id, a random salt, then the sender's user id, device id and key id, each 8
 *   bytes little-endian at 12, 20 and 28 as setKeyExchangeMsg reads them); each member's user key
 *   is the session key sealed (AES-GCM) under SHA-256 of the P-384 agreement between the sender's
 *   and the member's encryption keys and the common key; genSessionKey opens it from the other side;
 * - a message: kdf version 3, the session key id, the sender's key id, a 16-byte IV, the 8-byte
 *   counter at 28 (where getMsgFromRecv reads it), the AES-GCM cipher text under the session key,
 *   the sender's ECDSA (SHA-384) signature over all that and the signature's length in the last
 *   byte; decryptMsgFromUser checks the signature with the sender's device key before it opens it.
 * The library's state is one per process (its comment says so): kept static here, reset per test.
 * The natives no caller reaches keep the instrumented defaults (null, 0).
 * Use: @Config(shadows = ShadowNativeCrypto.class).
 */
package standin.crypto;

import com.samsung.security.ECCKeyPairs;
import com.samsung.security.NativeCrypto;

import com.samsung.security.KeyExchangeMsg;
import com.samsung.security.PublicKeyPair;
import com.samsung.security.SessionKeyPair;
import com.samsung.security.UserInfo;
import com.samsung.security.UserKey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(NativeCrypto.class)
public class ShadowNativeCrypto {

    private static final int FIELD_BYTES = 48;
    private static final int KDF_VERSION = 3;
    private static final int HEADER = 36;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] securityKey;
    private static byte[] appKey;
    /** The session key of the key exchange being made (its later chunks reuse it). */
    private static byte[] sessionKey;
    private static byte[] commonKey;

    @Resetter
    public static void reset() {
        securityKey = null;
        appKey = null;
        sessionKey = null;
        commonKey = null;
    }

    @Implementation
    protected void setSecurityKey(byte[] key) {
        securityKey = key;
    }

    @Implementation
    protected int isSetSecurityKey() {
        return securityKey != null ? 1 : 0;
    }

    @Implementation
    protected byte[] generateAppKey() {
        appKey = random(32);
        return seal(sha256(securityKey), appKey, null);
    }

    @Implementation
    protected void setAppKey(byte[] sealed) {
        appKey = open(sha256(securityKey), sealed, null);
    }

    /** The same text seals to the same bytes (its IV is keyed from it): the app finds rows by a sealed value (MemoConverter.encryptStrings). */
    @Implementation
    protected byte[] encryptMsg(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey, "HmacSHA256"));
            byte[] iv = Arrays.copyOf(mac.doFinal(data), 12);
            return concat(iv, gcm(Cipher.ENCRYPT_MODE, appKey, iv, null, data));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected byte[] decryptMsg(byte[] data) {
        return appKey == null ? null : open(appKey, data, null);
    }

    @Implementation
    protected byte[] getHash(byte[] data) {
        return sha256(data);
    }

    @Implementation
    protected KeyExchangeMsg generateKEM(int type, int keyId, long seed, ECCKeyPairs myKeys, UserInfo[] userInfo) {
        if (type == 1 || sessionKey == null) {
            sessionKey = random(32);
            ByteBuffer common = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
            common.putShort((short) KDF_VERSION).putShort((short) keyId).put(random(8));
            common.putLong(myKeys.userId).putLong(myKeys.deviceId).putLong(myKeys.keyId);
            commonKey = common.array();
        }
        UserKey[] userKeys = new UserKey[userInfo.length];
        for (int i = 0; i < userInfo.length; i++) {
            byte[] kek = keyEncryptionKey(myKeys.privEncKey, userInfo[i].keyPair.encKey, commonKey);
            if (kek == null) {
                return null;
            }
            userKeys[i] = new UserKey(userInfo[i].idSet.userId, userInfo[i].idSet.deviceId, seal(kek, sessionKey, null));
        }
        return new KeyExchangeMsg(userKeys, commonKey);
    }

    @Implementation
    protected SessionKeyPair genSessionKey(ECCKeyPairs myKeys, UserInfo senderInfo, UserKey userKey, byte[] common, long deviceId) {
        byte[] kek = keyEncryptionKey(myKeys.privEncKey, senderInfo.keyPair.encKey, common);
        byte[] key = kek == null ? null : open(kek, userKey.userKeyBA, null);
        int sessionKeyId = ByteBuffer.wrap(common).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xffff;
        return new SessionKeyPair(sessionKeyId, key, myKeys.keyId);
    }

    @Implementation
    protected byte[] encryptMsgForUser(int type, byte[] encKey, long keyId, byte[] signKey, byte[] counter, byte[] data) {
        try {
            byte[] iv = random(16);
            ByteBuffer header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
            header.putShort((short) KDF_VERSION).putShort((short) type).putLong(keyId).put(iv).put(counter, 0, 8);
            byte[] cipherText = gcm(Cipher.ENCRYPT_MODE, encKey, iv, header.array(), data);
            byte[] body = concat(header.array(), cipherText);
            Signature signer = Signature.getInstance("SHA384withECDSA");
            signer.initSign(privateKey(signKey));
            signer.update(body);
            byte[] signature = signer.sign();
            return concat(concat(body, signature), new byte[]{(byte) signature.length});
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Implementation
    protected byte[] decryptMsgFromUser(PublicKeyPair sender, byte[] encKey, byte[] msg) {
        try {
            int signatureLength = msg[msg.length - 1] & 0xff;
            int bodyLength = msg.length - 1 - signatureLength;
            if (bodyLength < HEADER) {
                return null;
            }
            Signature verifier = Signature.getInstance("SHA384withECDSA");
            verifier.initVerify(publicKey(sender.signKey));
            verifier.update(msg, 0, bodyLength);
            if (!verifier.verify(Arrays.copyOfRange(msg, bodyLength, msg.length - 1))) {
                return null;
            }
            return gcm(Cipher.DECRYPT_MODE, encKey, Arrays.copyOfRange(msg, 12, 28), Arrays.copyOf(msg, HEADER),
                    Arrays.copyOfRange(msg, HEADER, bodyLength));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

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

    /** SHA-256 of the P-384 agreement between a private and a public encryption key, and the common key. */
    private static byte[] keyEncryptionKey(byte[] privateScalar, byte[] publicPoint, byte[] common) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey(privateScalar));
            agreement.doPhase(publicKey(publicPoint), true);
            return sha256(concat(agreement.generateSecret(), Arrays.copyOf(common, HEADER)));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static ECParameterSpec curve() throws GeneralSecurityException {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp384r1"));
        return parameters.getParameterSpec(ECParameterSpec.class);
    }

    private static PrivateKey privateKey(byte[] scalar) throws GeneralSecurityException {
        return KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(new BigInteger(1, scalar), curve()));
    }

    private static PublicKey publicKey(byte[] point) throws GeneralSecurityException {
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(point, 1, 1 + FIELD_BYTES));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(point, 1 + FIELD_BYTES, 1 + 2 * FIELD_BYTES));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), curve()));
    }

    /** AES-GCM with a fresh 12-byte IV put before the cipher text; null without a key. */
    private static byte[] seal(byte[] key, byte[] data, byte[] aad) {
        try {
            byte[] iv = random(12);
            return concat(iv, gcm(Cipher.ENCRYPT_MODE, key, iv, aad, data));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** Opens what seal made; null when the key is wrong or the data was changed. */
    private static byte[] open(byte[] key, byte[] sealed, byte[] aad) {
        try {
            return gcm(Cipher.DECRYPT_MODE, key, Arrays.copyOf(sealed, 12), aad, Arrays.copyOfRange(sealed, 12, sealed.length));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] aad, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        return cipher.doFinal(data);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return data == null ? null : MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
