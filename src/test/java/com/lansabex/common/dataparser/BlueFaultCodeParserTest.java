/*
 * Runs BlueFaultCodeParser on in-memory streams. A fault body comes back as one string with a
 * newline after each line, and an IOException from the stream reaches the caller as the same
 * object.
 */
package com.lansabex.common.dataparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlueFaultCodeParserTest {

	@Test
	public void faultReplyComesBackLineByLine() throws Exception {
		Object fault = new BlueFaultCodeParser().parse(new ByteArrayInputStream(
				"<Fault>\n<code>E401</code>\n</Fault>".getBytes(StandardCharsets.UTF_8)));

		// Three input lines give three newline-ended lines, so the result gains a trailing "\n"
		// that the input lacked.
		assertEquals("<Fault>\n<code>E401</code>\n</Fault>\n", fault);
	}

	@Test
	public void aBrokenReplyStreamIsRethrown() throws Exception {
		final IOException broken = new IOException("connection reset");
		InputStream in = new InputStream() {
			@Override
			public int read() throws IOException {
				throw broken;
			}
		};
		try {
			new BlueFaultCodeParser().parse(in);
			fail("a read error must reach the caller");
		} catch (IOException e) {
			// assertSame, not assertEquals: the parser must rethrow the very exception, not wrap
			// it.
			assertSame(broken, e);
		}
	}
}
