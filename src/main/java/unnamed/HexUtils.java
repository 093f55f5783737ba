/*
 * Converts between byte arrays and lowercase hex text, and reads a big-endian int from bytes.
 */
package unnamed;

public class HexUtils {
    public static final byte[] HEX_DIGITS =
            new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static int bytesToInt(byte[] b) {
        // Needs at least four bytes, with b[0] as the high byte; masking with 255 stops sign
        // extension. For example, {0,0,1,2} gives 258.
        return (b[3] & 255) | (b[2] & 255) << 8 | (b[1] & 255) << 16 | (b[0] & 255) << 24;
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first, so 0xAB becomes "ab".
        byte[] buf = new byte[(bytes.length * 2)];
        int i = 0;
        for (byte b : bytes) {
            int c = b & 255;
            int i2 = i + 1;
            byte[] bArr = HEX_DIGITS;
            buf[i] = bArr[c >>> 4];
            i = i2 + 1;
            buf[i2] = bArr[c & 15];
        }
        String result = null;
        try {
            result = new String(buf, "ASCII");
        } catch (Exception e) {
            Logger2.logException(e, AesCipher.class.getSimpleName());
        }

        return result;
    }


    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        } else {
            // An odd length drops the final character, since the array size is length / 2.
            byte[] ba = new byte[hex.length() / 2];
            try {
                for (int i = 0; i < ba.length; i++) {
                    ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
            } catch (NumberFormatException nfe) {
                Logger2.logError("hexToByteArray() input string param hex format not proper", "AesCipher");
                Logger2.logException(nfe, "AesCipher");
                // One bad pair makes the whole result null rather than a partial array.
                return null;
            }
            return ba;
        }
    }
}
