/*
 * Checks that BlueTextPlainParser joins the lines of a reply with no separator: "OK\nready"
 * becomes "OKready", unlike the fault parser, which keeps a newline after each line.
 */
package com.lansabex.common.dataparser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BlueTextPlainParserTest {

	@Test
	public void joinsTheLinesOfAPlainTextReply() throws Exception {
		Object parsed = new BlueTextPlainParser().parse(
				new ByteArrayInputStream("OK\nready".getBytes(StandardCharsets.UTF_8)));
		assertEquals("OKready", parsed);
	}
}
