/*
 * Turns a byte array into base64 text, mapping each group of three input bytes to four symbols.
 * encode passes the standard 64-symbol table to encodeWithAlphabet, which can also take a caller's
 * table. encodeWithAlphabet sizes the output once, writes every full group, then writes the one or
 * two leftover bytes followed by '=' padding, and finally decodes the buffer as US-ASCII.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/* base64 encoding with a configurable alphabet */
public final class Base642 {

    public static final byte[] STANDARD_ALPHABET = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
            (byte) 'G', (byte) 'H',(byte)  'I', (byte) 'J', (byte) 'K', (byte) 'L',
            (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R',
            (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z',(byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
            (byte) 'e', (byte) 'f', (byte) 'g',(byte) 'h', (byte) 'i', (byte) 'j',
            (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
            (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w',(byte)  'x', (byte) 'y', (byte) 'z',(byte) '0', (byte) '1',
            (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',(byte) '7',
            (byte) '8', (byte) '9',(byte) '+', (byte) '/'
    };

    public static String encode(byte[] input) {
        return encodeWithAlphabet(input, STANDARD_ALPHABET);
    }
    /**
     * A null input fails at input.length. alphabet needs at least 64 entries, because every 6-bit
     * value from 0 to 63 is used as an index into it.
     */
    public static String encodeWithAlphabet(byte[] input, byte[] alphabet) {
        // Each started group of three yields four symbols: 4 bytes give (4+2)/3*4 = 8, and 0 bytes
        // give an empty string.
        int oDataLen = (input.length+2)/3*4;        // output length including padding
        byte[] output = new byte[oDataLen];

        int ip = 0;
        int iEnd = input.length - input.length % 3; // =3*(input.length / 3)
        int op = 0;
        while (ip < iEnd) {
            // The 0xff mask undoes sign extension; without it, byte -1 would shift to a negative
            // index.
            int i0 = input[ip++] & 0xff;
            int i1 = input[ip++] & 0xff;
            int i2 = input[ip++] & 0xff;
            // Trace for bytes 77, 97, 110: o0=19, o1=16|6=22, o2=4|1=5 and o3=46, which pick T, W,
            // F and u in the standard table.
            int o0 = i0 >> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >> 6);
            int o3 = i2 & 0x3f;
            output[op++] = alphabet[o0];
            output[op++] = alphabet[o1];
            output[op++] = alphabet[o2];
            output[op++] = alphabet[o3];
        }

        int rem = input.length % 3;
        if (rem == 1) {
            // A single leftover byte supplies 8 bits: six go to o0 and the low two, shifted up
            // with zero fill, go to o1. Byte 77 gives indices 19 and 16.
            int i0 = input[iEnd] & 0xff;
            int o0 =  i0 >> 2;
            int o1 = (i0 & 3) << 4;
            output[op++] = alphabet[o0];
            output[op++] = alphabet[o1];
            // replace last 2 bytes as '=='
            output[op++] = (byte)'=';
            output[op++] = (byte)'=';
        } else if (rem == 2) {
            int i0 = input[iEnd] & 0xff;
            int i1 = input[iEnd + 1] & 0xff;
            int o0 = i0 >> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >> 4);
            int o2 = ((i1 & 0x0f) << 2);
            output[op++] = alphabet[o0];
            output[op++] = alphabet[o1];
            output[op++] = alphabet[o2];

            // replace last byte as '='
            output[op++] = (byte)'=';
        }
        try {
            return new String(output, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
