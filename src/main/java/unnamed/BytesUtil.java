/*
 * Static byte helpers: byte-order swapping, bounds checking, range comparison and rethrowing
 * checked exceptions unchecked.
 */
package unnamed;

import java.nio.charset.Charset;

public final class BytesUtil {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static int reverseIntBytes(int i) {
        // Swaps all four bytes, each masked shift placing one byte: 0x11223344 becomes 0x44332211.
        return (i >>> 24) | ((i >> 8) & 0x0000FF00) | ((i << 8) & 0x00FF0000) | (i << 24);
    }

    public static short reverseShortBytes(short s) {
        int unsigned = s & 0xFFFF;
        return (short) (((unsigned >> 8) & 0xFF) | ((unsigned << 8) & 0xFF00));
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the values gives a negative result if either is negative; comparing size - offset
        // avoids overflowing offset + byteCount.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    public static void rethrow(Throwable t) {
        // T is inferred as RuntimeException, and the erased cast lets any Throwable, checked or
        // not, escape without being declared.
        BytesUtil.<RuntimeException>throwUnchecked(t);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Throwable> void throwUnchecked(Throwable toThrow) throws T {
        throw (T) toThrow;
    }

}
