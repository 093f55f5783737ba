/*
 * Accumulates text from one of three sources at a time: a range of a caller's array shared without
 * copying, owned char segments that grow as text is appended, or a ready string. _inputStart
 * decides the mode: zero or more means the shared range is the content, and a negative value means
 * the owned segments are. Readers such as contentsAsString and getCharArray cache their result in
 * _resultString or _resultArray, and append and the reset methods clear both caches. Callers can
 * also write straight into the current segment and report its length through setCurrentLength.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public final class TextBuffer {
	public final static char[] EMPTY_CHARS = new char[0];
	public final BufferRecycler _recycler;
	public char[] _currentSegment;
	public int _currentSize;
	public boolean _hasSegments;
	public char[] _inputBuffer;
	/**
	 * A fresh buffer has _inputStart 0 and _inputLen 0, so the first append or getCurrentSegment
	 * runs unshare, which allocates the first owned segment.
	 */
	public int _inputStart;
	public int _inputLen;
	public ArrayList<char[]> _segments;
	/**
	 * Sum of the arrays held in _segments, each counted at its whole array length rather than a
	 * filled length.
	 */
	public int _segmentSize;
	public String _resultString;
	public char[] _resultArray;

	public TextBuffer(BufferRecycler barr) {
		this._recycler = barr;
	}

	public void append(char[] curr, int start, int len) {
		int max;
		// Shared text is copied into an owned segment first, with room for len more chars.
		if (this._inputStart >= 0) {
			this.unshare(len);
		}
		this._resultString = null;
		this._resultArray = null;
		char[] currSegment = this._currentSegment;
		int free = currSegment.length - this._currentSize;
		if (free >= len) {
			max = len;
		} else {
			// _currentSize is not advanced for this partial fill; expand pushes the whole segment
			// and adds its full length to _segmentSize instead.
			if (free > 0) {
				System.arraycopy(curr, start, currSegment, this._currentSize, free);
				start += free;
				len -= free;
			}
			// Example: a 1000-char segment holds 900 and 250 are appended. 100 chars fill it,
			// expand stores it and makes a 1500-char segment, and the last 150 go there, leaving
			// _currentSize at 150.
			do {
				this.expand(len);
				max = Math.min(this._currentSegment.length, len);
				System.arraycopy(curr, start, this._currentSegment, 0, max);
				this._currentSize += max;
				start += max;
				len -= max;
			} while (len > 0);
			return;
		}
		System.arraycopy(curr, start, currSegment, this._currentSize, len);
		this._currentSize += len;
	}

	public final char[] buildResultArray() {
		String str = this._resultString;
		if (str != null) {
			return str.toCharArray();
		}
		// Order of preference: the cached string, then the shared range, then the owned segments
		// joined in order.
		int start = this._inputStart;
		if (start >= 0) {
			int len = this._inputLen;
			if (len < 1) {
				return EMPTY_CHARS;
			}
			if (start == 0) {
				return Arrays.copyOf(this._inputBuffer, len);
			}
			return Arrays.copyOfRange(this._inputBuffer, start, len + start);
		}
		int size = size();
		if (size < 1) {
			return EMPTY_CHARS;
		}
		int offset = 0;
		char[] result = newCharArray(size);
		ArrayList<char[]> segments = this._segments;
		if (segments != null) {
			int count = segments.size();
			for (int i = 0; i < count; i++) {
				char[] curr = this._segments.get(i);
				int curLen = curr.length;
				System.arraycopy(curr, 0, result, offset, curLen);
				offset += curLen;
			}
		}
		System.arraycopy(this._currentSegment, 0, result, offset, this._currentSize);
		return result;
	}

	public final char[] allocateBuffer(int minSize) {
		BufferRecycler bufferRecycler = this._recycler;
		if (bufferRecycler != null) {
			return bufferRecycler.allocCharBuffer(2, minSize);
		}
		// Without a recycler, a new array of at least 1000 chars is made, so a request for 0 still
		// gives room to write.
		return new char[Math.max(minSize, 1000)];
	}

	public final char[] newCharArray(int size) {
		return new char[size];
	}

	public final void clearSegments() {
		// The current segment is kept for reuse. Callers only reach this when _hasSegments is set,
		// which happens only where _segments was created.
		this._hasSegments = false;
		this._segments.clear();
		this._segmentSize = 0;
		this._currentSize = 0;
	}

	public char[] getCharArray() {
		char[] result = this._resultArray;
		if (result == null) {
			char[] result2 = buildResultArray();
			this._resultArray = result2;
			return result2;
		}
		return result;
	}

	public BigDecimal contentsAsDecimal() {
		// Picks the cheapest source: the cached array, the shared range, or a single owned segment
		// parsed in place. It builds the full array only when the text spans several segments.
		char[] resultArr = this._resultArray;
		if (resultArr != null) {
			return NumberParser.toBigDecimal(resultArr);
		}
		char[] inputBuf = this._inputBuffer;
		int start = this._inputStart;
		if (start >= 0 && inputBuf != null) {
			return NumberParser.parseBigDecimal(inputBuf, start, this._inputLen);
		}
		if (this._segmentSize == 0) {
			char[] curr = this._currentSegment;
			if (curr != null) {
				return NumberParser.parseBigDecimal(curr, 0, this._currentSize);
			}
		}
		return NumberParser.toBigDecimal(getCharArray());
	}

	public double contentsAsDouble() {
		return NumberParser.parseDouble(contentsAsString());
	}

	public int contentsAsInt(boolean neg) {
		char[] inputBuf = this._inputBuffer;
		int start = this._inputStart;
		if (start >= 0 && inputBuf != null) {
			// neg means the first char is a sign, which is skipped before the parsed value is
			// negated; shared "-42" at offset 0 reads 2 chars as 42 and returns -42.
			if (neg) {
				return -NumberParser.parseInt(inputBuf, start + 1, this._inputLen - 1);
			}
			return NumberParser.parseInt(inputBuf, start, this._inputLen);
		} else if (neg) {
			return -NumberParser.parseInt(this._currentSegment, 1, this._currentSize - 1);
		} else {
			return NumberParser.parseInt(this._currentSegment, 0, this._currentSize);
		}
	}

	public long contentsAsLong(boolean neg) {
		char[] inputBuf = this._inputBuffer;
		int start = this._inputStart;
		if (start >= 0 && inputBuf != null) {
			if (neg) {
				return -NumberParser.parseLong(inputBuf, start + 1, this._inputLen - 1);
			}
			return NumberParser.parseLong(inputBuf, start, this._inputLen);
		} else if (neg) {
			return -NumberParser.parseLong(this._currentSegment, 1, this._currentSize - 1);
		} else {
			return NumberParser.parseLong(this._currentSegment, 0, this._currentSize);
		}
	}

	public String contentsAsString() {
		if (this._resultString == null) {
			char[] rbuf = this._resultArray;
			if (rbuf != null) {
				this._resultString = new String(rbuf);
			} else {
				int start = this._inputStart;
				if (start >= 0) {
					int len = this._inputLen;
					if (len < 1) {
						this._resultString = "";
						return "";
					}
					this._resultString = new String(this._inputBuffer, start, len);
				} else {
					int segLen = this._segmentSize;
					int currLen = this._currentSize;
					if (segLen == 0) {
						this._resultString = currLen != 0 ? new String(this._currentSegment, 0, currLen) : "";
					} else {
						StringBuilder sb = new StringBuilder(segLen + currLen);
						ArrayList<char[]> segments = this._segments;
						if (segments != null) {
							int count = segments.size();
							for (int i = 0; i < count; i++) {
								char[] curr = this._segments.get(i);
								sb.append(curr, 0, curr.length);
							}
						}
						sb.append(this._currentSegment, 0, this._currentSize);
						this._resultString = sb.toString();
					}
				}
			}
		}
		return this._resultString;
	}

	public char[] emptyAndGetCurrentSegment() {
		// Resets to empty owned mode and hands back the current segment so a caller can write into
		// it directly.
		this._inputStart = -1;
		this._currentSize = 0;
		this._inputLen = 0;
		this._inputBuffer = null;
		this._resultString = null;
		this._resultArray = null;
		if (this._hasSegments) {
			clearSegments();
		}
		char[] curr = this._currentSegment;
		if (curr == null) {
			char[] newSeg = allocateBuffer(0);
			this._currentSegment = newSeg;
			return newSeg;
		}
		return curr;
	}

	public final void expand(int minNewSegmentSize) {
		int oldSize;
		ArrayList<char[]> segments = this._segments;
		if (segments == null) {
			this._segments = new ArrayList<>();
		}
		char[] badNews = this._currentSegment;
		this._hasSegments = true;
		this._segments.add(badNews);
		int length = this._segmentSize + badNews.length;
		this._segmentSize = length;
		this._currentSize = 0;
		int clen = badNews.length;
		// The next segment is 1.5 times the old length, clamped to 1000..262144: 1000 gives 1500,
		// 400 gives 1000, and 200000 gives 262144.
		int newSize = clen + (clen >> 1);
		if (newSize < 1000) {
			oldSize = 1000;
		} else {
			oldSize = newSize > 262144 ? 262144 : newSize;
		}
		this._currentSegment = newCharArray(oldSize);
	}

	public char[] finishCurrentSegment() {
		ArrayList<char[]> segments = this._segments;
		if (segments == null) {
			this._segments = new ArrayList<>();
		}
		this._hasSegments = true;
		this._segments.add(this._currentSegment);
		int length = this._currentSegment.length;
		this._segmentSize += length;
		this._currentSize = 0;
		int newSize = length + (length >> 1);
		if (newSize < 1000) {
			newSize = 1000;
		} else if (newSize > 262144) {
			newSize = 262144;
		}
		char[] curr = newCharArray(newSize);
		this._currentSegment = curr;
		return curr;
	}

	public char[] getCurrentSegment() {
		// Guarantees room for at least one more char: shared text is copied out with one extra
		// slot, a missing segment is allocated, and a full one is pushed by expand.
		if (this._inputStart >= 0) {
			unshare(1);
		} else {
			char[] curr = this._currentSegment;
			if (curr == null) {
				this._currentSegment = allocateBuffer(0);
			} else if (this._currentSize >= curr.length) {
				expand(1);
			}
		}
		return this._currentSegment;
	}

	public int getCurrentSegmentSize() {
		return this._currentSize;
	}

	public char[] getTextBuffer() {
		// Pair with getTextOffset and size(): the content is size() chars starting at
		// getTextOffset() in the returned array.
		if (this._inputStart >= 0) {
			return this._inputBuffer;
		}
		char[] resultArr = this._resultArray;
		if (resultArr != null) {
			return resultArr;
		}
		String str = this._resultString;
		if (str != null) {
			char[] charArray = str.toCharArray();
			this._resultArray = charArray;
			return charArray;
		} else if (!this._hasSegments) {
			char[] curr = this._currentSegment;
			return curr == null ? EMPTY_CHARS : curr;
		} else {
			return getCharArray();
		}
	}

	public int getTextOffset() {
		int start = this._inputStart;
		if (start < 0) {
			return 0;
		}
		return start;
	}

	public void releaseBuffers() {
		// With no recycler, only the state is reset and the segment kept. Otherwise the segment is
		// handed back to slot 2 and dropped, so the next write allocates again.
		if (this._recycler == null) {
			resetWithEmpty();
		} else if (this._currentSegment != null) {
			resetWithEmpty();
			char[] buf = this._currentSegment;
			this._currentSegment = null;
			this._recycler.releaseCharBuffer(2, buf);
		}
	}

	public void resetWithCopy(char[] buf, int start, int len) {
		this._inputBuffer = null;
		this._inputStart = -1;
		this._inputLen = 0;
		this._resultString = null;
		this._resultArray = null;
		if (this._hasSegments) {
			clearSegments();
		} else if (this._currentSegment == null) {
			this._currentSegment = allocateBuffer(len);
		}
		this._segmentSize = 0;
		this._currentSize = 0;
		append(buf, start, len);
	}

	public void resetWithEmpty() {
		this._inputStart = -1;
		this._currentSize = 0;
		this._inputLen = 0;
		this._inputBuffer = null;
		this._resultString = null;
		this._resultArray = null;
		if (this._hasSegments) {
			clearSegments();
		}
	}

	@Override
	public String toString() {
		return contentsAsString();
	}

	public void resetWithShared(char[] buf, int start, int len) {
		this._resultString = null;
		this._resultArray = null;
		// Stores a reference to buf, not a copy, so reads see buf's later contents until append or
		// getCurrentSegment copies it out.
		this._inputBuffer = buf;
		this._inputStart = start;
		this._inputLen = len;
		if (this._hasSegments) {
			clearSegments();
		}
	}

	public void resetWithString(String value) {
		this._inputBuffer = null;
		this._inputStart = -1;
		this._inputLen = 0;
		this._resultString = value;
		this._resultArray = null;
		if (this._hasSegments) {
			clearSegments();
		}
		this._currentSize = 0;
	}

	public void setCurrentLength(int len) {
		// No check against the segment length; the caller sets how many chars it wrote into the
		// array from getCurrentSegment.
		this._currentSize = len;
	}

	public int size() {
		if (this._inputStart >= 0) {
			return this._inputLen;
		}
		char[] resultArr = this._resultArray;
		if (resultArr != null) {
			return resultArr.length;
		}
		String str = this._resultString;
		if (str != null) {
			return str.length();
		}
		return this._segmentSize + this._currentSize;
	}

	public final void unshare(int needExtra) {
		int sharedLen = this._inputLen;
		this._inputLen = 0;
		char[] inputBuf = this._inputBuffer;
		this._inputBuffer = null;
		int start = this._inputStart;
		this._inputStart = -1;
		// Example: a 20-char shared range with needExtra 5 needs 25 chars, so a 1000-char current
		// segment is reused while a null or shorter one is replaced.
		int needed = sharedLen + needExtra;
		char[] curr = this._currentSegment;
		if (curr == null || needed > curr.length) {
			this._currentSegment = allocateBuffer(needed);
		}
		if (sharedLen > 0) {
			System.arraycopy(inputBuf, start, this._currentSegment, 0, sharedLen);
		}
		this._segmentSize = 0;
		this._currentSize = sharedLen;
	}
}
