/*
 * Checks that LegacyCrypto's static key, set by initCipherKey from an id, makes encrypt and
 * decrypt round-trip under that id. After the key is switched to another id, the stored text must
 * no longer decrypt to the original value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.BadPaddingException;

@RunWith(RobolectricTestRunner.class)
public class LegacyCryptoTest {

    @Test
    public void valueEncryptedForOneIdReadsBackOnlyUnderThatId() throws Exception {
        LegacyCrypto.initCipherKey("user-a@corp.example");
        String stored = LegacyCrypto.encrypt("access-token-123");
        assertNotEquals("access-token-123", stored);
        assertEquals("access-token-123", LegacyCrypto.decrypt(stored));

        LegacyCrypto.initCipherKey("user-b@corp.example");
        String readByOther;
        // Under the wrong key, decrypt may throw BadPaddingException, mapped here to null, or
        // return other text; both outcomes pass.
        try {
            readByOther = LegacyCrypto.decrypt(stored);
        } catch (BadPaddingException expected) {
            readByOther = null;
        }
        assertNotEquals("access-token-123", readByOther);
    }
}
