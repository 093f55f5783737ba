/*
 * Writer that sends text to the Android debug log one line at a time under a fixed tag, buffering
 * characters until a newline, flush or close.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
	public final String tag;
	public StringBuilder buffer;

	public LogWriter(final String tag) {
		buffer = new StringBuilder(128);
		this.tag = tag;
	}

	/**
	 * Flush the current buffer
	 */
	public final void flushBuffer() {
		// An empty buffer logs nothing, so "\n\n" produces no blank entries.
		if (buffer.length() > 0) {
			Log.d(tag, buffer.toString());
			buffer.delete(0, buffer.length());
		}
	}

	@Override
	public void close() {
		flushBuffer();
	}

	@Override
	public void flush() {
		flushBuffer();
	}

	@Override
	public void write(final char[] cbuf, final int off, final int len) {
		for (int rpos = 0; rpos < len; rpos++) {
			final char ch = cbuf[off + rpos];
			// The newline itself is never logged; writing "a\nb" logs "a" and keeps "b" buffered
			// until the next newline or flush.
			if (ch == '\n') {
				flushBuffer();
			} else {
				buffer.append(ch);
			}
		}
	}
}
