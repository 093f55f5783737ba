/*
 * Checks that SerializationCodec turns a serializable list, non-ASCII text included, into letters
 * from a to p and back unchanged, and that it writes each byte as two letters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SerializationCodecTest {

	@Test
	public void storesAListAsLettersAndReadsItBack() throws Exception {
		ArrayList<String> recent = new ArrayList<>(Arrays.asList("kim", "검색어"));

		String stored = SerializationCodec.serialize(recent);

		// Each letter carries four bits, so sixteen letters, a to p, cover every nibble.
		assertTrue(stored.matches("[a-p]+"));
		assertEquals(recent, SerializationCodec.deserialize(stored));
	}

	@Test
	public void encodesEachByteAsTwoLettersHighNibbleFirst() {
		// Traced: 0x19 gives high nibble 1, which is 'b', then low nibble 9, which is 'j'; 0xff
		// gives 15 twice, which is "pp".
		assertEquals("bjpp", SerializationCodec.encodeLetterPairs(new byte[] {0x19, (byte) 0xff}));
		// An empty stored string reads back as null rather than throwing.
		assertNull(SerializationCodec.deserialize(""));
	}
}
