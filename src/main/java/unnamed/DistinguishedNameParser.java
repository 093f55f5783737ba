/*
 * Finds the value of one attribute in an X.500 distinguished name, read in RFC 2253 string form.
 * findAttributeValue resets the shared cursors and copies the name into chars. It then alternates
 * nameAV for each attribute type with quotedAV, hexAV or readValue for its value, stepping over
 * ',', ';' or '+' between pairs. The value readers decode escapes in place, writing at end while
 * pos reads ahead, so one instance must not run two lookups at once. Malformed input throws
 * IllegalStateException, and an absent attribute returns null.
 */
package unnamed;

import javax.security.auth.x500.X500Principal;

public final class DistinguishedNameParser {

    public int pos;            // current position in the chars array
    public int beg;            // beginning of the current token
    public int end;            // end of the current token
    public int index;          // start of trailing spaces in an unquoted value

    // distinguished name string
    public final String dn;
    // length of {@link #dn}
    public final int length;

    // working copy of the DN; escaped values are decoded in place
    public char[] chars;

    public DistinguishedNameParser(X500Principal principal) {
        // The string and its length are fixed per instance; chars is rebuilt from dn on each
        // lookup, so earlier in-place decoding never affects a later call.
        dn = principal.getName(X500Principal.RFC2253);
        length = dn.length();
    }

    public final String hexAV () {
        // pos is on the '#'; a value needs '#' plus at least two hex digit pairs, so four or fewer
        // remaining characters fail.
        if (pos + 4 >= length) {
            // encoded byte array must be not less then 4 characters
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        beg = pos;
        pos++; // first skip the #
        while (true) {
            // check that we have reached the end of the hex encoded value
            // either end of DN or whitespace or ',' || ';' || '+'
            if (pos == length) {
                end = pos;
                break;
            }
            if (chars[pos] == '+' || chars[pos] == ',' || chars[pos] == ';') {
                end = pos;
                break;
            }
            if (chars[pos] == ' ') {
                end = pos;
                pos++;
                while (pos < length && chars[pos] == ' ') {
                    pos++;
                }
                break;
            }
            if (chars[pos] >= 'A' && chars[pos] <= 'F') {
                // Adding 32 maps 'A'..'F' to 'a'..'f' within chars, so the returned text holds
                // only lowercase hex letters.
                chars[pos] += 32; // lowercase
            }
            pos++;
        }

        // verify length of hex string
        // encoded byte array must be not less then 4 characters
        int hexLen = end - beg;
        // hexLen counts the '#' plus the digits, so it must be odd and at least 5: "#0403" gives 5
        // and two bytes, while "#040" gives 4 and fails.
        if (hexLen < 5 || (hexLen & 1) == 0) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        // Decoding each pair rejects any non-hex character by throwing.
        byte[] encoded = new byte[hexLen / 2];
        for (int i = 0, p = beg + 1; i < encoded.length; i++, p += 2) {
            encoded[i] = (byte) readHexByte(p);
        }

        // The result is the '#'-prefixed hex text as found, not the decoded bytes.
        return new String(chars, beg, hexLen);
    }

    /**
     * Starting on the opening quote, copies characters up to the closing quote into chars from beg
     * and decodes backslash escapes, so end falls behind pos as escapes are consumed. Spaces after
     * the closing quote are skipped, and reaching the end of the name without a closing quote
     * throws.
     */
    public final String quotedAV () {
        pos++;
        beg = pos;
        end = beg;
        do {
            if (pos == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }

            if (chars[pos] == '"') {
                pos++;
                while ((pos < length) && (chars[pos] == ' ')) {
                    pos++;
                }
                return new String(chars, beg, end - beg);
            }

            if (chars[pos] == '\\') {
                chars[end] = readEscapedChar();
            } else {
                chars[end] = chars[pos];
            }
            pos++;
            end++;
        } while (true);
    }

    public final String nameAV() {
        // skip leading spaces
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        if (pos == length) {
            return null;
        }

        // get the oid
        beg = pos;
        pos++;
        while (pos < length && chars[pos] != '=' && chars[pos] != ' ') {
            pos++;
        }

        // A type with no '=' before the end of the name is malformed.
        if (pos >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        end = pos;
        if (chars[pos] == ' ') {
            while ((pos < length) && (chars[pos] != '=') && (chars[pos] == ' ')) {
                pos++;
            }

            if (chars[pos] != '=' || pos == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }

        pos++; //skip '='
        while ((pos < length) && (chars[pos] == ' ')) {
            pos++;
        }

        // strip a '.oid' prefix
        if (end - beg > 4) {
            if (chars[beg + 3] == '.'
                    && (chars[beg] == 'O' || chars[beg] == 'o')
                    && (chars[beg + 1] == 'I' || chars[beg + 1] == 'i')
                    && (chars[beg + 2] == 'D' || chars[beg + 2] == 'd')) {
                beg += 4;
            }
        }

        return new String(chars, beg, end - beg);
    }

    /**
     * Reads an unquoted value up to the next '+', ',' or ';', decoding escapes into chars. Each
     * run of spaces is copied, and index marks where the run began, so a run at the end of the
     * value is cut off while inner runs are kept: "a b  ," yields "a b".
     */
    public final String readValue() {
        beg = pos;
        end = pos;
        while (pos < length) {
            switch (chars[pos]) {
                case '+':
                case ',':
                case ';':
                    return new String(chars, beg, end - beg);
                case '\\':
                    chars[end++] = readEscapedChar();
                    ++pos;
                    break;
                case ' ':
                    index = end;
                    pos++;
                    chars[end++] = ' ';
                    while ((pos < length) && (chars[pos] == ' ')) {
                        chars[end++] = ' ';
                        pos++;
                    }
                    if (pos == length || chars[pos] == ',' || chars[pos] == '+' || chars[pos] == ';') {
                        // trailing spaces are dropped
                        return new String(chars, beg, index - beg);
                    } else {
                        break;
                    }
                default:
                    chars[end++] = chars[pos];
                    pos++;
            }
        }

        return new String(chars, beg, end - beg);
    }

    /**
     * Reads the hex digits at p and p+1, in either case, as one value from 0 to 255: "e9" gives
     * 14*16+9 = 233. Throws when p+1 is past the end or either character is not hex.
     */
    public final int readHexByte(int p) {
        if (p + 1 >= length) {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        int b1, b2;

        if (chars[p] >= '0' && chars[p] <= '9') {
            b1 = chars[p] - '0';
        } else if (chars[p] >= 'a' && chars[p] <= 'f') {
            b1 = chars[p] - 'a' + 10;
        } else if (chars[p] >= 'A' && chars[p] <= 'F') {
            b1 = chars[p] - 'A' + 10;
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        if (chars[p + 1] >= '0' && chars[p + 1] <= '9') {
            b2 = chars[p + 1] - '0';
        } else if (chars[p + 1] >= 'a' && chars[p + 1] <= 'f') {
            b2 = chars[p + 1] - 'a' + 10;
        } else if (chars[p + 1] >= 'A' && chars[p + 1] <= 'F') {
            b2 = chars[p + 1] - 'A' + 10;
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        return (b1 << 4) + b2;
    }

    /**
     * Steps past the backslash. A listed special character is returned as is; anything else must
     * begin a hex pair, which readEscapedCodePoint decodes.
     */
    public final char readEscapedChar () {
        pos++;
        if (pos == length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        switch (chars[pos]) {
            case ' ':
            case '%':
            case '\\':
            case '_':
            case '"':
            case '#':
            case '*':
            case '=':
            case '+':
            case ',':
            case ';':
            case '<':
            case '>':
                return chars[pos];
            default:
                break;
        }
        return readEscapedCodePoint();
    }

    /**
     * Decodes a UTF-8 sequence written as backslash hex pairs, starting with pos on the first
     * digit and ending with pos on the last digit read. A lead byte below 0x80 is the character
     * itself, while 0xC0-0xDF, 0xE0-0xEF and 0xF0-0xF7 need 1, 2 or 3 more pairs. For example,
     * "\C3\A9" gives (0x03<<6)+0x29 = 233. Any other lead byte, a missing backslash, or a byte not
     * of the form 10xxxxxx gives '?'.
     */
    public final char readEscapedCodePoint () {
        int res;
        int count;
        int b = readHexByte(pos);

        pos++;
        if (b < 128) {
            return (char) b;
        }

        if (b >= 0xc0 && b <= 0xf7) {
            if (b <= 0xdf) {
                count = 1;
                res = b & 0x1F;

            } else if (b <= 0xef) {
                count = 2;
                res = b & 0x0F;

            } else {
                count = 3;
                res = b & 0x7;
            }
        } else {
            // not a valid UTF-8 lead byte
            return '?';
        }

        for (int i = 0; i < count; i++) {
            pos++;
            if (pos == length || chars[pos] != '\\') {
                return '?';
            }
            pos++;

            b = readHexByte(pos);
            pos++;
            if ((b & 0xC0) != 0x80) {
                return '?';
            }
            res = (res << 6) + (b & 0x3F);
        }
        return (char) res;
    }

    /**
     * Returns the value of the first attribute whose type equals oid ignoring case, comparing with
     * the type as written after any "oid." prefix is removed. It returns null if the name is empty
     * or has no such attribute, and an empty value between separators yields an empty string.
     */
    public String findAttributeValue(String oid) {
        // initialize the cursors
        pos = 0;
        beg = 0;
        end = 0;
        index = 0;
        // A fresh copy on each call, since the value readers overwrite chars while decoding.
        chars = dn.toCharArray();

        String attOID = nameAV();
        if (attOID == null) {
            return null;
        }

        while (true) {
            if (pos == length) {
                return null;
            }

            String attrValue = "";

            if (chars[pos] == '"') {
                attrValue = quotedAV();
            } else if (chars[pos] == '#') {
                attrValue = hexAV();
            } else if (chars[pos] == '+' || chars[pos] == ',' || chars[pos] == ';') {
                // empty string
            } else {
                attrValue = readValue();
            }

            // attribute types are compared case-insensitively
            if (oid.equalsIgnoreCase(attOID)) {
                return attrValue;
            }

            // We didn't match, skip to the next AV...

            if (pos >= length) {
                return null;
            }

            // Only a separator may follow a value; anything else, such as text after a closing
            // quote, is malformed.
            if (chars[pos] == ',' || chars[pos] == ';' || chars[pos] == '+') {
                pos++;
            } else {
                throw new IllegalStateException("Malformed DN: " + dn);
            }

            // A separator with no attribute type after it, as in a trailing ',', is malformed.
            attOID = nameAV();
            if (attOID == null) {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
        }
    }
}
