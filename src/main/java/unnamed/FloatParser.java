/*
 * Parses a decimal float such as "-12.5e3" from part of a string without creating substrings.
 * Digits go into a long mantissa. A zero after a nonzero digit is held back in scale until another
 * nonzero digit arrives, and the position of the decimal point is recorded. After the optional
 * exponent, scale becomes the power of ten to apply. The result is then multiplied by an entry
 * from the power tables. Each call resets the shared cursor _p and leaves it after the consumed
 * text, so getPos must be read before the next call.
 */
package unnamed;

/**
 * Simple helper class that parses decimal float numbers
 * from a part of a String.
 */
public class FloatParser
{
    /**
     * Powers of ten from 10^0 to 10^38.
     */
    public final static float[] POW10_POS = new float[] {
        1.0f,   1.0e1f,  1.0e2f,  1.0e3f,  1.0e4f,   1.0e5f,   1.0e6f,
        1.0e7f,  1.0e8f,  1.0e9f,  1.0e10f,  1.0e11f,  1.0e12f,  1.0e13f,
        1.0e14f,  1.0e15f,  1.0e16f,  1.0e17f,  1.0e18f,  1.0e19f,  1.0e20f,
        1.0e21f,  1.0e22f,  1.0e23f,  1.0e24f,  1.0e25f,  1.0e26f,  1.0e27f,
        1.0e28f,  1.0e29f,  1.0e30f,  1.0e31f,  1.0e32f,  1.0e33f,  1.0e34f,
        1.0e35f,  1.0e36f,  1.0e37f,  1.0e38f
    };

    /**
     * Powers of ten from 10^0 to 10^-38.
     */
    public final static float[] POW10_NEG = new float[] {
        1.0f,   1.0e-1f,  1.0e-2f,  1.0e-3f,  1.0e-4f,   1.0e-5f,   1.0e-6f,
        1.0e-7f, 1.0e-8f, 1.0e-9f, 1.0e-10f, 1.0e-11f,  1.0e-12f,  1.0e-13f,
        1.0e-14f,  1.0e-15f, 1.0e-16f, 1.0e-17f,  1.0e-18f,  1.0e-19f,  1.0e-20f,
        1.0e-21f,  1.0e-22f, 1.0e-23f, 1.0e-24f, 1.0e-25f, 1.0e-26f, 1.0e-27f,
        1.0e-28f, 1.0e-29f, 1.0e-30f, 1.0e-31f, 1.0e-32f, 1.0e-33f, 1.0e-34f,
        1.0e-35f, 1.0e-36f, 1.0e-37f, 1.0e-38f
    };

    /**
     * Cursor into the string. It is set to start on each call, and on success it is left on the
     * first character not consumed.
     */
    public int _p;

    public int getPos() { return _p; }

    /**
     * Parses a floating point number from str, starting at start and
     * stopping before end. Returns NaN when no valid number is found;
     * {@link #getPos()} then gives the position after the parsed text.
     */
    public float parseFloat( String str, int start, int end ) {
    	// Set before the empty-range check, so getPos returns start for an empty range.
    	_p = start;

    	if (start >= end) {
    		return Float.NaN;
    	}

        // First, optional sign
        boolean negative = false;
        char ch = str.charAt(start);
        if (ch == '+') {
            ++_p;
        } else if (ch == '-') {
            negative = true;
            ++_p;
        }

        int digitsStart = _p;
        long mantissa = 0L;
        int significantLen = 0;
        // Zeros not yet added to the mantissa; afterwards the power of ten to apply
        int scale = 0;
        int leadingZeros = 0;
        boolean pointSeen = false;
        int pointPos = 0;

        // Then digits with an optional decimal point
        while (_p < end) {
            ch = str.charAt(_p);
            // Zeros before the first nonzero digit never touch the mantissa. Later zeros are added
            // only if another nonzero digit follows, so "1200" ends as mantissa 12 with scale 2.
            if (ch == '0') {
                if (significantLen == 0) {
                    ++leadingZeros;
                } else {
                    ++scale;
                }
            } else if (ch >= '1' && ch <= '9') {
                // Example "1002": after '1' the mantissa is 1 and the scale is 2. The '2' then
                // raises the mantissa to 100 and then 1002, and significantLen becomes 4.
                int newLen = significantLen + scale;
                for (; scale > 0; scale--) {
                    // 922337203685477580 is Long.MAX_VALUE / 10. Any mantissa above it would leave
                    // the long range when multiplied by 10, so the number is rejected as NaN.
                    if (mantissa > 922337203685477580L) {
                        return Float.NaN;
                    }
                    mantissa *= 10L;
                }
                if (mantissa > 922337203685477580L) {
                    return Float.NaN;
                }
                mantissa = mantissa * 10L + (ch - '0');
                significantLen = newLen + 1;
                // At exactly the limit, adding a digit above 7 wraps the value negative, and this
                // check catches that.
                if (mantissa < 0L) {
                    return Float.NaN;
                }
            } else {
                if (ch != '.' || pointSeen) {
                    break;
                }
                // Counted from digitsStart, so leading zeros are included.
                pointPos = _p - digitsStart;
                pointSeen = true;
            }
            ++_p;
        }

        // A decimal point with no digits at all, as in "." or "-.", is rejected.
        if (pointSeen && _p == digitsStart + 1) {
            return Float.NaN;
        }
        // An all-zero input such as "000" parses as 0 with one significant digit.
        if (significantLen == 0) {
            if (leadingZeros == 0) { // nope, not a number
                return Float.NaN;
            }
            significantLen = 1;
        }
        if (pointSeen) {
            // Replaces any pending trailing zeros. For "12.50": mantissa 125, pointPos 2,
            // significantLen 3, so scale = 2 - 0 - 3 = -1, giving 12.5. For "0.05": 1 - 2 - 1 =
            // -2, giving 5e-2.
            scale = pointPos - leadingZeros - significantLen;
        }

        // And finally optional exponent
        if (_p < end) {
            ch = str.charAt(_p);
            if (ch == 'E' || ch == 'e') {
                ++_p;
                // A trailing 'e' or 'E' with nothing after it gives NaN.
                if (_p == end) {
                    return Float.NaN;
                }
                ch = str.charAt(_p);
                boolean negForExp = false;
                boolean noExponent = false;
                if (ch == '+') {
                    ++_p;
                } else if (ch == '-') {
                    negForExp = true;
                    ++_p;
                } else if (ch < '0' || ch > '9') {
                    // Not an exponent: leave the 'e' unparsed
                    --_p;
                    noExponent = true;
                }

                if (!noExponent) {
                    int expStart = _p;
                    long expValue = 0L;
                    while (_p < end) {
                        ch = str.charAt(_p);
                        if (ch < '0' || ch > '9') {
                            break;
                        }
                        if (expValue > 922337203685477580L) {
                            return Float.NaN;
                        }
                        expValue = expValue * 10 + (ch - '0');
                        ++_p;
                    }
                    // A sign with no digits after it, as in "1e+", gives NaN.
                    if (_p == expStart) { // no digits?
                        return Float.NaN;
                    }
                    long newScale = negForExp ? (long) scale - expValue : (long) scale + expValue;
                    // Rejects exponents that would push scale outside the int range.
                    if (newScale != (int) newScale) {
                        return Float.NaN;
                    }
                    scale = (int) newScale;
                }
            }
        }

        // Reject obvious overflow/underflow
        int totalExp = significantLen + scale;
        // totalExp is the count of digits before the decimal point, so the range roughly matches
        // float's magnitudes. Because significantLen is at least 1, a positive scale is at most 38
        // here, which keeps POW10_POS[scale] in bounds.
        if (totalExp <= 39 && totalExp >= -44) {
            // A mantissa above 2^24 is rounded when it is converted to float.
            float value = mantissa;
            if (mantissa != 0L) {
                if (scale > 0) {
                    value *= POW10_POS[scale];
                } else if (scale < 0) {
                    // Beyond the table, scale down in steps
                    while (scale < -38) {
                        // Example: scale -45 becomes -25 after one step, which is then within the
                        // table.
                        value = (float) (value * 1e-20);
                        scale += 20;
                    }
                    value *= POW10_NEG[-scale];
                }
            }
            // For "-0" the result is negative zero.
            return negative ? -value : value;
        }
        return Float.NaN;
    }

}
