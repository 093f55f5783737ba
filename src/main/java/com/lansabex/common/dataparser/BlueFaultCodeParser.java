/*
 * Reads a fault response body as text, logs it both to the warning log and to a file log, and
 * returns the text as the parsed result. A newline is appended after every line, so a non-empty
 * body always comes back ending in one.
 */
package com.lansabex.common.dataparser;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.AbstractHttpResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.FileLogger;
import unnamed.LoggerHolder;
import unnamed.Logger2;
import unnamed.StringUtils;

public class BlueFaultCodeParser extends AbstractHttpResponseParser {

	private static final String TAG = BlueFaultCodeParser.class.getSimpleName();

	public BlueFaultCodeParser() {

	}

	@Override
	public Object parse(final InputStream in) throws IOException, InterruptedException {
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

			final StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {

				// Thread.interrupted clears the interrupt flag while checking it, so the thrown
				// InterruptedException is what carries the interrupt to the caller.
				if (Thread.interrupted()) {
					throw new InterruptedException("FaultCodeParser is interrupted.");
				}

				builder.append(line).append("\n");
			}
			LoggerHolder.logger.warning(
					TAG, StringUtils.concat("<HR> Fault message: ", builder.toString()));

            // File-log failures are caught and logged here, so they never stop the text from being
            // returned.
            try {
                FileLogger fs = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
                fs.writeInfo(TAG, "Fault message: " + builder.toString());
            } catch (Exception e) {
            	Logger2.logError("FaultCode Exception "+e,TAG);
            }

			return builder.toString();
		} catch (IOException e) {
			if (LoggerHolder.logger.errorLogging) {
				LoggerHolder.logger.error(TAG, "makeJSONfromObject()", e);
			}
			// Rethrows after optional error logging, so the caller still sees the read failure.
			throw e;
		}
	}
}
