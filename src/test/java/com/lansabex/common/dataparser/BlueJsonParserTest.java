/*
 * Feeds JSON text through BlueJsonParser, with the entry type chosen by setRawEntryClass, and
 * checks the fields of the filled entry. A good body fills plain fields and a nested list, and a
 * fault body fills the result fields. Malformed input gives null from the stream overload but
 * throws an IOException from the String overload.
 */
package com.lansabex.common.dataparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.workspace.WhiteListDomainResponseTeamsEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlueJsonParserTest {

	/**
	 * setRawEntryClass must come before parse, since it names the type the parser builds.
	 */
	private static Object parse(Class<?> entryClass, String body) {
		BlueJsonParser parser = new BlueJsonParser();
		parser.setRawEntryClass(entryClass);
		return parser.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void goodReplyFillsTheEntryAndItsList() {
		GetAppVersionEntry entry = (GetAppVersionEntry) parse(GetAppVersionEntry.class,
				"{\"uptodate\":false,\"critical\":\"true\",\"version\":\"2.1.0\",\n"
						+ "\"download\":[{\"type\":\"apk\",\"url\":\"http://127.0.0.1/app.apk\"}]}");

		assertFalse(entry.uptodate);
		// The body sends critical as the string "true", yet the boolean field reads true, so a
		// string must be converted to a boolean.
		assertTrue(entry.critical);
		assertEquals("2.1.0", entry.version);
		assertEquals(1, entry.download.size());
		assertEquals("http://127.0.0.1/app.apk", entry.download.get(0).url);
	}

	@Test
	public void faultReplyFillsTheResultFieldsAndANullListBecomesEmpty() {
		WhiteListDomainResponseTeamsEntry entry = (WhiteListDomainResponseTeamsEntry) parse(
				WhiteListDomainResponseTeamsEntry.class,
				"{\"resultCode\":\"9999\",\"message\":\"Unauthorized\",\"code\":\"401\",\"result\":null}");

		assertEquals("9999", entry.resultCode);
		assertEquals("Unauthorized", entry.message);
		// code arrives as the string "401" and must be read as the Integer 401.
		assertEquals(Integer.valueOf(401), entry.code);
		// A JSON null list must come back as an empty list, not null, so callers can iterate
		// without a check.
		assertTrue(entry.result.isEmpty());
	}

	@Test
	public void malformedReplyIsNullFromAStreamAndAnIOExceptionFromAString() {
		// The object lacks its closing brace.
		assertNull(parse(GetAppVersionEntry.class, "{\"version\":\"2.1.0\""));

		BlueJsonParser parser = new BlueJsonParser();
		parser.setRawEntryClass(GetAppVersionEntry.class);
		try {
			parser.parse("<html>502 Bad Gateway</html>");
			fail("a reply that is not JSON must not give an entry");
		} catch (IOException expected) {
		}
	}
}
