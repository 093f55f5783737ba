/*
 * Converts between byte arrays and lowercase hex strings, and reads a big-endian int from bytes.
 */
package unnamed;

public class HexUtils2 {

    public static final byte[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // helper method : convert bytes to int
    public static int bytesToInt(byte[] bytes) {
        // Big-endian: {0x01,0x02,0x03,0x04} gives 0x01020304 (16909060). Masking with 0xff stops
        // negative bytes from sign-extending. The array needs at least four bytes, and any later
        // ones are ignored.
        return ((bytes[3] & 0xff) | (bytes[2] & 0xff) << 8 | (bytes[1] & 0xff) << 16| (bytes[0] & 0xff) << 24);
    }

    // helper method : convert bytes to hex
    public static String bytesToHex(byte[] bytes) {
        final byte[] buf = new byte[bytes.length * 2];

        int c = 0;
        for (byte b : bytes) {
            // Byte -1 becomes bi 255, giving "ff"; each byte always yields exactly two lowercase
            // digits.
            int bi = b & 0xff;
            buf[c++] = HEX_DIGITS[bi >>> 4];
            buf[c++] = HEX_DIGITS[bi & 0xf];
        }
        try {
            return new String(buf, "ASCII");
        } catch (Exception e) {
            Logger2.logException(e, AesCipher2.class.getSimpleName());
        }
        return null;
    }

    // helper method : convert hex string to bytes
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }

        // An odd trailing digit is dropped: "0aF" yields one byte.
        final byte[] arrayBytes = new byte[hex.length() / 2];
        for (int itrIndex = 0; itrIndex < arrayBytes.length; itrIndex++) {
            try {
                String byteStr = hex.substring(2 * itrIndex, 2 * itrIndex + 2);
                // Either case is accepted: "0aFF" gives {10, -1}. A single non-hex pair makes the
                // whole call return null.
                int byteValue = Integer.parseInt(byteStr, 16);
                arrayBytes[itrIndex] = (byte) byteValue;
            } catch (NumberFormatException nfe) {
                Logger2.logError("hexToByteArray() input string param hex format not proper", "AesCipher");
                Logger2.logException(nfe, "AesCipher");
                return null;
            }
        }

        return arrayBytes;
    }

}
