/*
 * Decrypts Base64-encoded AES-GCM ciphertext into UTF-8 text. decryptWithKeyPrefix decodes a
 * Base64 IV, builds the key from a caller prefix plus a fixed suffix, and hands off to
 * decryptOrEmpty. decryptOrEmpty cuts the key to at most 32 characters and calls decryptAesGcm,
 * turning any exception into an empty string.
 */
package unnamed;

import ezvcard.util.org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmDecryptor {

	public static String decryptOrEmpty(String encodedContent, String key, byte[] initialVector) {
		// Truncation runs before the try block, so a null key throws NullPointerException instead
		// of yielding an empty string.
		key = truncateKey(key);

		try {
			String decodedPlainContent = decryptAesGcm(encodedContent, key, initialVector);

			return decodedPlainContent;
		} catch (Exception e) {
			// We were not able to decrypt content. Return empty.
			return "";
		}
	}

	public static String truncateKey(String key) {
		// Only the first 32 characters are kept; for ASCII keys that gives 32 UTF-8 bytes, an
		// AES-256 key, while shorter keys pass through unchanged.
		if (key.length() > 32) {
			key = key.substring(0, 32);
		}
		return key;
	}

	public static String decryptAesGcm(String encodedContent, String key, byte[] initialVector) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] contentBytes = Base64.decodeBase64(encodedContent);

		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
		// The 128-bit GCM tag is verified in doFinal, so a wrong key, IV or altered ciphertext
		// throws instead of returning text.
		GCMParameterSpec parameterSpec = new GCMParameterSpec(128, initialVector);

		cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
		byte[] decodedBytes = cipher.doFinal(contentBytes);
		String plainContent = new String(decodedBytes, StandardCharsets.UTF_8);
		return plainContent;
	}

	public static String decryptWithKeyPrefix(String encodedContent, String encodedIv, String keyPrefix) {
		// Null content returns null, while any decryption failure returns an empty string.
		if (encodedContent == null) {
			return null;
		}

		byte[] iv = Base64.decodeBase64(encodedIv);

		// This is the base key actually being used
		String staticKey = "STATIC_KEY_PLACEHOLDER";
		String key = keyPrefix + staticKey;
		return decryptOrEmpty(encodedContent, key, iv);
	}
}
