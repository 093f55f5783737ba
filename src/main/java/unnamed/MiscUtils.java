/*
 * Static helpers for main-thread checks, hex encoding, bitmap memory sizing, collection copies and
 * dimension checks. Hex output is written into a caller's buffer, or into one shared 64-char
 * buffer under a lock, and the whole buffer becomes the String.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

public final class MiscUtils {
    public static final char[] HEX_DIGITS;
    /**
     * Shared by every bytesToHexString call and locked on itself; its 64 chars fit at most 32
     * input bytes before indexing goes out of bounds.
     */
    public static final char[] sharedHexBuffer;
    static {
        sharedHexBuffer = new char[64];
        HEX_DIGITS = "0123456789abcdef".toCharArray();
    }

    public static void checkMainThread() {
        if(!MiscUtils.isOnMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * Writes two chars per byte, high nibble first: 0xAB is 171, 171 >>> 4 = 10 gives 'a' and 171
     * & 15 = 11 gives 'b'. The String is built from all of hexChars, so its length is
     * hexChars.length, not 2 × bytes.length.
     */
    public static String bytesToHex(byte[] bytes, char[] hexChars) {
        for(int index = 0; index < bytes.length; ++index) {
            int value = bytes[index] & 0xFF;
            int charIndex = index * 2;
            hexChars[charIndex] = HEX_DIGITS[value >>> 4];
            hexChars[charIndex + 1] = HEX_DIGITS[value & 15];
        }

        return new String(hexChars);
    }

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }

    /**
     * Uses int arithmetic: ARGB_8888 at 100×50 gives 4 × 100 × 50 = 20000, and products past
     * Integer.MAX_VALUE wrap around.
     */
    public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
        return getBytesPerPixel(config) * width * height;
    }

    /**
     * On API 19 and later it uses getAllocationByteCount; it falls back to row bytes × height on
     * older APIs or if that call throws NullPointerException.
     */
    @TargetApi(value = 19) public static int getBitmapByteCount(Bitmap bitmap) {
        if(Build.VERSION.SDK_INT >= 19) {
            try {
                return bitmap.getAllocationByteCount();
            }
            catch(NullPointerException ignored) {
            }
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        // A null config counts as ARGB_8888 and so yields 4.
        if(config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        int bytesPerPixel = 2;
        switch(config) {
            case ALPHA_8: {
                bytesPerPixel = 1;
                return bytesPerPixel;
            }
            case RGB_565:
            case ARGB_4444: {
                return bytesPerPixel;
            }
            default: {
                bytesPerPixel = 4;
                return bytesPerPixel;
            }
        }
    }

    public static <T> List<T> newArrayListFrom(Collection<T> collection) {
        List<T> list = new ArrayList<>(collection.size());
        Iterator<T> iterator = collection.iterator();
        while(iterator.hasNext()) {
            list.add(iterator.next());
        }

        return list;
    }

    public static boolean isNotMainThread() {
        return !MiscUtils.isOnMainThread();
    }

    /**
     * A thread without a Looper gets null from myLooper(), so this returns false.
     */
    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Accepts positive sizes and Integer.MIN_VALUE; 0 and all other negatives are rejected.
     */
    public static boolean isValidDimension(int dimension) {
        return dimension > 0 || dimension == -2147483648;
    }

    public static boolean areValidDimensions(int width, int height) {
        return MiscUtils.isValidDimension(width) && MiscUtils.isValidDimension(height);
    }

    public static String bytesToHexString(byte[] bytes) {
        // The lock keeps concurrent callers from overwriting each other's chars, and new String
        // copies the buffer before the lock is released.
        synchronized(MiscUtils.sharedHexBuffer) {
            return MiscUtils.bytesToHex(bytes, MiscUtils.sharedHexBuffer);
        }
    }
}
