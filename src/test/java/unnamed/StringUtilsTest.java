/*
 * Tests StringUtils.normalize on three kinds of input: bodies prefixed with the compress header,
 * plain or other-headed text, and broken payloads. It also checks URL extraction. The compress
 * helper builds payloads in the same framing normalize expects to unpack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    /**
     * The compress marker sits inside an HTML comment in front of the payload.
     */
    private static final String HEADER = "<!--" + StringUtils.COMPRESS_HEADER_CLMO + "-->";

    /**
     * The text is gzipped as UTF-8 and put after four leading bytes, of which only the fourth is
     * set to text.length() cut to its low eight bits. It is then Base64-encoded without line
     * breaks. For a 10-character text the prefix is 0,0,0,10.
     */
    private static String compress(String text) throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = gz.toByteArray();
        byte[] framed = new byte[body.length + 4];
        framed[3] = (byte) text.length();
        System.arraycopy(body, 0, framed, 4, body.length);
        return Base64.encodeToString(framed, Base64.NO_WRAP);
    }

    @Test
    public void normalizeDecompressesABodyWithACompressHeader() throws Exception {
        String longText = "안녕하세요 — a long chat message that was sent compressed";
        assertEquals(longText, StringUtils.normalize(HEADER + compress(longText)));
    }

    @Test
    public void normalizeLeavesPlainTextAndOtherHeadersAlone() {
        assertEquals("hello", StringUtils.normalize("hello"));
        // A header with another command is left in place, along with its text.
        String other = "<!--{\"COMMAND\":\"OTHER\"}-->hi";
        assertEquals(other, StringUtils.normalize(other));
    }

    @Test
    public void normalizeReturnsTheStrippedTextWhenThePayloadIsBroken() {
        // When decoding fails, the header is still removed and the raw remainder is returned.
        assertEquals("not-base64-gzip", StringUtils.normalize(HEADER + "not-base64-gzip"));
    }

    // The open graph preview fetches the first link of a message; a message without one gets none.
    @Test
    public void findUrlPicksTheFirstLinkOfAMessage() {
        assertEquals("https://example.com/a?b=1", StringUtils.findUrl("see https://example.com/a?b=1 and www.other.org"));
        assertEquals(Arrays.asList("https://example.com/a?b=1", "www.other.org"),
                StringUtils.extractUrls("see https://example.com/a?b=1 and www.other.org"));
        // A message without a link yields an empty string, not null.
        assertEquals("", StringUtils.findUrl("no link here"));
    }
}
