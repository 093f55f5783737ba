/*
 * Turns integers and byte strings into escaped byte sequences and reverses both. An escaped byte
 * becomes the unit separator followed by the mapping's replacement code. Integers are first split
 * into big-endian seven-bit groups, and each group is escaped the same way. The single instance
 * defaults to BinaryProtocol, while the With variants and both decoders take any ProtocolMapping,
 * so a round trip holds only when encoder and decoder use the same mapping.
 */
package com.sylador.client;

public class VarIntCodec {

    private final static VarIntCodec INSTANCE = new VarIntCodec();

    private final ProtocolMapping alphabet;

    private VarIntCodec() {
        this.alphabet = BinaryProtocol.getInstance();
    }

    public static VarIntCodec getInstance() {
        return INSTANCE;
    }

    public byte[] encodeVarInt(int value) {
        return encodeVarIntWith(value, this.alphabet);
    }

    public byte[] encodeVarIntWith(int value, final ProtocolMapping alphabet) {
        // Values 0 to 127 take the short path: one byte, or two when the mapping escapes it.
        if ((value & ~0x7F) == 0) {
            final byte b = (byte) value;
            final byte encoded = alphabet.encodeChar(b);
            if (encoded == -1) {
                return new byte[]{b};
            } else {
                return new byte[]{alphabet.getUnitSeparator(), encoded};
            }
        }

        int magnitude;
        // magnitude is the bit offset of the highest byte to encode, and anything above 24 bits,
        // negatives included, counts as four bytes; 200 gives 8 and 70000 gives 16.
        if ((~0xFFFFFF & value) != 0) {
            magnitude = 24;
        } else if ((0xFF0000 & value) != 0) {
            magnitude = 16;
        } else {
            magnitude = 8;
        }

        // magnitude bits required
        final byte[] res = new byte[10];
        // Ten bytes suffice, because four input bytes become five seven-bit groups and each group
        // at most doubles when escaped.
        int idx = 0;
        int shiftRight = 0;
        // Each pass takes one input byte from the top: its high 8-shiftRight bits finish the
        // current group and its low shiftRight bits start the next. For 200, the zero top byte
        // gives group 0, then 0xC8 completes group 50 and leaves group 0, so the groups are 0, 50,
        // 0 before escaping.
        while (magnitude >= 0) {
            byte curr = (byte) ((value >> magnitude) & 0xFF);
            shiftRight++;
            res[idx] |= ((curr >= 0 ? curr : curr + 256) >> shiftRight);
            // The current group is complete at this point, so it is escaped in place, and idx
            // advances one extra slot when a replacement is written.
            final byte encoded1 = alphabet.encodeChar(res[idx]);
            if (encoded1 != -1) {
                res[idx] = alphabet.getUnitSeparator();
                res[++idx] = encoded1;
            }
            // prepare next byte
            idx++;
            res[idx] = (byte) (((curr << (7 - shiftRight)) & 0xFF) & 0x7F | res[idx]);
            magnitude -= 8;
        }

        // The last group is filled only by the final pass, so it is escaped after the loop.
        final byte encoded1 = alphabet.encodeChar(res[idx]);
        if (encoded1 != -1) {
            res[idx] = alphabet.getUnitSeparator();
            res[++idx] = encoded1;
        }

        // idx becomes the used length, and the array is trimmed unless all ten slots were used.
        if (++idx < res.length) {
            byte[] newRes = new byte[idx];
            System.arraycopy(res, 0, newRes, 0, idx);
            return newRes;
        } else {
            return res;
        }
    }

    //
    // high level method
    //

    public byte[] escape(byte[] originalPayload) {
        return escapeWith(originalPayload, this.alphabet);
    }

    public byte[] escapeWith(byte[] originalBytes, final ProtocolMapping alphabet) {
        int unitSeparatorCounter = 0;
        byte[] escapedBytes = originalBytes;
        // A first pass counts escapes so the output can be sized exactly, one extra byte per
        // escaped byte.
        for (byte originalByte : originalBytes) {
            if (alphabet.encodeChar(originalByte) != -1) {
                unitSeparatorCounter++;
            }
        }

        // With nothing to escape, the input array itself is returned rather than a copy, so
        // changing the result changes the input.
        if (unitSeparatorCounter == 0) {
            return originalBytes;
        }

        // For example, three input bytes with one needing escape give a four-byte output.
        escapedBytes = new byte[originalBytes.length + unitSeparatorCounter];
        int i = 0;
        int j = 0;
        while (i < originalBytes.length) {
            byte encoded = alphabet.encodeChar(originalBytes[i]);
            if (encoded != -1) {
                escapedBytes[j] = alphabet.getUnitSeparator();
                escapedBytes[++j] = encoded;
            } else {
                escapedBytes[j] = originalBytes[i];
            }
            i++;
            j++;
        }
        return escapedBytes;
    }

    public int decodeVarInt(final GrowableBuffer growableBuffer, int fromIndex, final int length, final ProtocolMapping alphabet) {

        // The short forms mirror encodeVarInt's fast path: one raw byte, or separator plus code; a
        // two-byte run that does not start with the separator falls through to the general loop.
        if (length == 1) {
            return growableBuffer.get(fromIndex);
        } else if (length == 2) {
            final byte readByte = growableBuffer.get(fromIndex);
            if (readByte == alphabet.getUnitSeparator()) {
                final byte bb = alphabet.decodeChar(growableBuffer.get(fromIndex + 1));
                if (bb != -1) {
                    return bb;
                } else {
                    throw new IllegalArgumentException();
                }
            }
        }

        int remainingLength = length;
        int result = 0;
        byte registry = 0;
        // Starting shiftRight at -1 makes the first group only fill the registry; each later group
        // releases one full byte into result as shiftRight cycles through 6, 5, 4, 3, 2, 1, 0, 7,
        // and at 0 the group again only refills the registry.
        int shiftRight = -1;

        while (remainingLength > 0) {

            byte nextByte = growableBuffer.get(fromIndex);
            fromIndex++;
            remainingLength--;

            // check for escape
            if (nextByte == alphabet.getUnitSeparator()) {
                if (remainingLength <= 0) {
                    throw new IllegalArgumentException();
                }
                nextByte = growableBuffer.get(fromIndex);
                fromIndex++;
                remainingLength--;
                nextByte = alphabet.decodeChar(nextByte);
                // a Unit Separator should always be followed by a valid char
                if (nextByte == -1) {
                    throw new IllegalArgumentException();
                }
            }

            byte currentByte = nextByte;
            int b = 0;
            if (shiftRight > 0) {
                // The sign fix-up puts the recombined byte back into 0 to 255 before it is
                // appended; with groups 0, 50, 0 the third pass yields 200.
                b = (byte) (registry | currentByte >> shiftRight);
                b = b < 0 ? b + 256 : b;
                result = (result << 8) | b;
                registry = (byte) (currentByte << 8 - shiftRight);
            } else {
                registry = (byte) (currentByte << -shiftRight);
            }

            shiftRight += 7;
            shiftRight = shiftRight % 8;

        }

        // Bits still left in the registry at the end are the zero padding of the last group and
        // are dropped.
        return result;
    }

    public byte[] unescapeRange(GrowableBuffer growableBuffer, int fromIndex, final int length, final ProtocolMapping alphabet) {
        // The decoded length is the range length minus one per separator found, each separator
        // being taken to begin a two-byte escape.
        final int end = fromIndex + length;

        /// numbers of escape bytes required
        int j = fromIndex;
        int i = 0;
        while(j < end) {
            if (growableBuffer.get(j) == alphabet.getUnitSeparator()) {
                i++;
            }
            j++;
        }

        final byte[] result = new byte[length - i];
        j = 0;
        while(fromIndex < end) {
            final byte nextByte = growableBuffer.get(fromIndex);
            if (nextByte == alphabet.getUnitSeparator()) {
                // get the last byte
                if (++fromIndex < end) {
                    result[j] = alphabet.decodeChar(growableBuffer.get(fromIndex));
                    // a Unit Separator should always be followed by a valid char
                    if (result[j] == -1) {
                        throw new IllegalArgumentException();
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            } else {
                result[j] = nextByte;
            }
            fromIndex++;
            j++;
        }

        return result;
    }

}
