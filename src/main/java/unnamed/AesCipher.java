/*
 * Encrypts and decrypts whole byte arrays with AES in CBC mode with PKCS5 padding. Two ciphers are
 * built once from the same key and IV, so the constructor must finish before encrypt or decrypt is
 * used. Each call runs one doFinal, which returns the cipher to its initialized state for the next
 * call.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	public Cipher encryptCipher;
	public Cipher decryptCipher;
	
	/**
	 * A key that is not 16, 24 or 32 bytes, or an IV that is not 16 bytes, makes init throw the
	 * declared exceptions. A missing algorithm or padding is only logged.
	 */
	public AesCipher(byte[] aesKey, byte[] aesIv) throws InvalidAlgorithmParameterException, InvalidKeyException {
	    String AES_SCHEME = "AES";
	    String CIPHER_INSTANCE_NAME = "AES/CBC/PKCS5Padding";
		try {
		    IvParameterSpec ivspec = new IvParameterSpec(aesIv);
		    SecretKeySpec keyspec = new SecretKeySpec(aesKey, AES_SCHEME);

		    encryptCipher = Cipher.getInstance(CIPHER_INSTANCE_NAME);
		    decryptCipher = Cipher.getInstance(CIPHER_INSTANCE_NAME);

		    encryptCipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		    decryptCipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

		} catch (NoSuchAlgorithmException e) {
			Logger2.logException(e, AesCipher.class.getSimpleName());
		} catch (NoSuchPaddingException e) {
			Logger2.logException(e, AesCipher.class.getSimpleName());
		}
	}
	
	/**
	 * Returns the plaintext. If doFinal throws, for example on wrong padding, the exception is
	 * logged and null is returned.
	 */
	public byte[] decrypt(byte[] encryptedString){
	    byte[] cipherText = null;
		try {
			cipherText = decryptCipher.doFinal(encryptedString);
		} catch (Exception e) {
			Logger2.logException(e, "AesCipher");
		}
		return cipherText;
	}
	
	
	/**
	 * The output is padded up to whole 16-byte blocks, with a full extra block for aligned input:
	 * 20 bytes give 32, and 16 bytes also give 32. Null is returned on any exception.
	 */
	public byte[] encrypt(byte[] originString){
	    byte[] cipherText = null;
		try {
			cipherText = encryptCipher.doFinal(originString);
		} catch (Exception e) {
			Logger2.logException(e, "AesCipher");
		}
		return cipherText;
	}
	
}
