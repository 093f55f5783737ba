/*
 * Encrypts text with AES/CBC/PKCS5Padding and returns Base64. The key comes from two strings: the
 * lowercase hex SHA-256 of iv followed by salt, cut to its first 32 characters. The call path is
 * encrypt, then encryptAes with strings, then deriveKey, sha256Hex and toHex, and finally the
 * byte-key encryptAes and base64Encode. The cipher IV is always the fixed IV array. The string
 * parameter named iv only feeds the key derivation.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil
{
	/**
	 * 16 bytes, one AES block, used by every encryption.
	 */
	public static final byte IV[] = {
		25, 114, 5, 21, 101, 116, 119, 24, 118, 57, 
		103, 92, 109, 120, 107, 118
	};
	/**
	 * Lowercase digits, so all hex output is lowercase.
	 */
	public static final char HEX_DIGITS[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
		'a', 'b', 'c', 'd', 'e', 'f'
	};

	public static String encrypt(String data, String salt, String iv)
		throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// getBytes() uses the platform default charset.
		return encryptAes(data.getBytes(), salt, iv);
	}

	public static String encryptAes(byte data[], byte key[])
		throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		javax.crypto.spec.SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		IvParameterSpec iv = new IvParameterSpec(IV);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Mode 1 is Cipher.ENCRYPT_MODE.
		cipher.init(1, skeySpec, iv);
		return base64Encode(cipher.doFinal(data));
	}

	public static String base64Encode(byte bytes[])
		throws UnsupportedEncodingException
	{
		// Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
		return new String(Base64.encode(bytes, 2), "UTF-8");
	}

	public static String encryptAes(byte data[], String salt, String iv)
		throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		return encryptAes(data, deriveKey(salt, iv));
	}

	/**
	 * Returns "" for null or empty input. Otherwise it fills chars from the end, two per byte with
	 * the high nibble first. Masking after the shift maps sign-extended bytes to 0 to 15, so byte
	 * -1 becomes "ff". For 20 bytes, 20 & 15 is 4: case 4 falls through to write bytes 19 down to
	 * 16, leaving i at 16, and the loop then does bytes 15 to 0 in one pass.
	 */
	public static String toHex(byte b[])
	{
		if(b != null && b.length > 0)
		{
			int len = b.length;
			char chars[] = new char[len << 1];
			int i = len;
			int j = chars.length;
			// first the trailing len % 16 bytes, working from the end
			switch(len & 15)
			{
			// Reached when the length is a multiple of 16. Nothing is written here, and the loop
			// does all the work.
			default:
				break;

			case 15: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 14: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 13: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 12: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 11: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 10: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 9: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 8: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 7: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 6: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 5: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 4: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 3: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 2: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];

			case 1: 
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				break;
			}
			// then the rest in blocks of 16 bytes
			for(; i > 0; )
			{
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
				chars[--j] = HEX_DIGITS[b[--i] & 15];
				chars[--j] = HEX_DIGITS[b[i] >> 4 & 15];
			}

			return new String(chars);
		} else
		{
			return "";
		}
	}

	/**
	 * Returns 64 hex characters, or "" if SHA-256 is unavailable.
	 */
	public static String sha256Hex(byte data[])
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte hash[] = digest.digest(data);
			return toHex(hash);
		}
		catch(NoSuchAlgorithmException e)
		{
			return "";
		}
	}

	public static byte[] deriveKey(String salt, String iv)
	{
		// iv comes before salt, and the bytes use the default charset.
		String hashed = sha256Hex((new StringBuilder(iv.length() + salt.length() + 1)).append(iv).append(salt).toString().getBytes());
		// Hex characters are ASCII, so 32 characters give a 32-byte key, which means AES-256.
		return hashed.substring(0, 32).getBytes();
	}

}
