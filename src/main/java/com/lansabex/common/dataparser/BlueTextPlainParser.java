/*
 * Reads a response body into one string, with lines joined and no separators, so line breaks are
 * dropped. An interrupt seen between lines throws InterruptedException. The reader is closed in
 * finally, and a failure to close it is ignored.
 */
package com.lansabex.common.dataparser;

import com.lansabex.common.network.http.AbstractHttpResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BlueTextPlainParser extends AbstractHttpResponseParser {

	@Override
	public Object parse(final InputStream in) throws IOException, InterruptedException {

		String line = "";

		BufferedReader reader = null;

		try {
			final StringBuilder builder = new StringBuilder();

			reader = new BufferedReader(new InputStreamReader(in));

			while ((line = reader.readLine()) != null) {
				if (Thread.interrupted()) {
					throw new InterruptedException("Blue JsonParser is interrupted.");
				}
				
				builder.append(line);
			}

			return builder.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// close failures are ignored
				}
			}
		}
	}
}
