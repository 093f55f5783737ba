/*
 * Converts strings to and from Base64 ciphertext using ciphers obtained from CryptoKeys. encrypt
 * takes the UTF-8 bytes, runs them through getCipher(1) and Base64-encodes the result without line
 * breaks. decrypt reverses those steps with getCipher(2). initCipherKey passes an id to
 * CryptoKeys.initKey.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LegacyCrypto {

    public static String decrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Logger2.isVerboseEnabled();
        // NO_WRAP matches the output of encrypt, which has no line breaks. For invalid Base64
        // input Android's decoder throws IllegalArgumentException, which is unchecked and not in
        // the throws list.
        byte[] reText = Base64.decode(str, Base64.NO_WRAP);
        return new String(CryptoKeys.getCipher(2).doFinal(reText), "UTF-8");
    }


    public static String encrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Logger2.isVerboseEnabled();
        // Both directions use UTF-8, so non-ASCII text survives a round trip; a null str throws
        // NullPointerException here.
        byte[] reByte = str.getBytes("UTF-8");
        return Base64.encodeToString(CryptoKeys.getCipher(1).doFinal(reByte), Base64.NO_WRAP);
    }

    public static void initCipherKey(String encodeId) {
        // Each checked exception is logged under the class's simple name and swallowed, so the
        // caller receives nothing and cannot tell whether initKey succeeded; unchecked exceptions
        // still propagate.
        try {
            CryptoKeys.initKey(encodeId);
        } catch (InvalidKeyException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (UnsupportedEncodingException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (NoSuchAlgorithmException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (NoSuchPaddingException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (InvalidAlgorithmParameterException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (IllegalBlockSizeException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (BadPaddingException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        } catch (InvalidKeySpecException e) {
            Logger2.logException(e, LegacyCrypto.class.getSimpleName());
        }
    }
}
