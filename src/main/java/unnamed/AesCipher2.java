/*
 * Wraps one AES key and IV in two CBC ciphers with PKCS5 padding, one set for encryption and one
 * for decryption, so encrypt and decrypt each run a single doFinal call. If the transformation is
 * unavailable, the constructor only logs, and the cipher fields may stay null. encrypt and decrypt
 * log any failure and return null instead of throwing.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher2 {

    public Cipher encryptCipher;
    public Cipher decryptCipher;

    /**
     * A key or IV that init rejects throws InvalidKeyException or
     * InvalidAlgorithmParameterException out of the constructor, since only the lookup exceptions
     * are caught.
     */
    public AesCipher2(byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException {
        try {
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
            SecretKey keySpec = new SecretKeySpec(key, "AES");
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);
        } catch (NoSuchAlgorithmException e) {
            Logger2.logException(e,AesCipher2.class.getSimpleName());
        } catch (NoSuchPaddingException e) {
            Logger2.logException(e,AesCipher2.class.getSimpleName());
        }
    }

    public byte[] encrypt(byte[] data) {
        try {
            // doFinal returns the cipher to its initialized state, so every call starts again from
            // the same IV.
            return encryptCipher.doFinal(data);
        } catch (Exception e) {
            Logger2.logException(e, "AesCipher");
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        try {
            return decryptCipher.doFinal(data);
        } catch (Exception e) {
            Logger2.logException(e, "AesCipher");
            return null;
        }
    }

}
