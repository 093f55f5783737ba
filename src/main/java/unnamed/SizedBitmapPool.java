/*
 * canReuse appends to the tail and trimToSize evicts from the head, keeping the total byte count
 * at or under maxSize. getDirtyBitmap hands out an exact match and removes it from the pool;
 * getBitmap also erases it to transparent. Evicted bitmaps are recycled, and memory-pressure
 * callbacks empty the pool or halve it.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps unused mutable bitmaps for reuse, up to a total byte size; the oldest go first. A request
 * for a size and config takes a kept bitmap of exactly that size and config.
 */
public class SizedBitmapPool implements BitmapPool3 {
    public final LinkedList<Bitmap> bitmaps = new LinkedList<>();
    public final int maxSize;
    public int currentSize;

    public SizedBitmapPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Keeps the bitmap for reuse; false when it can't be kept (the caller then recycles it). */
    @Override
    public synchronized boolean canReuse(Bitmap bitmap) {
        if (bitmap == null || !bitmap.isMutable() || bitmap.isRecycled()) {
            return false;
        }
        int size = MiscUtils.getBitmapByteCount(bitmap);
        // A bitmap larger than the whole budget is refused outright. One exactly at maxSize is
        // kept, though trimming may then evict every older bitmap.
        if (size > maxSize) {
            return false;
        }
        bitmaps.addLast(bitmap);
        currentSize += size;
        trimToSize(maxSize);
        return true;
    }

    @Override
    public synchronized Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        Bitmap result = getDirtyBitmap(width, height, config);
        if (result != null) {
            result.eraseColor(Color.TRANSPARENT);
        }
        return result;
    }

    @Override
    public synchronized Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
        // A null config is treated as ARGB_8888, so such a request matches only ARGB_8888 bitmaps.
        Bitmap.Config wanted = config != null ? config : Bitmap.Config.ARGB_8888;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == wanted) {
                // Returning right after the removal means the loop never advances again, so the
                // list changing under it throws no ConcurrentModificationException.
                bitmaps.remove(bitmap);
                currentSize -= MiscUtils.getBitmapByteCount(bitmap);
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        trimToSize(0);
    }

    @Override
    public void onTrimMemory(int level) {
        // At TRIM_MEMORY_MODERATE or above the pool empties. From TRIM_MEMORY_BACKGROUND up to
        // that level, a pool with an 8 MB maximum is trimmed to 4 MB.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clear();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(maxSize / 2);
        }
    }

    public synchronized void trimToSize(int size) {
        // Evicted bitmaps are collected first and recycled only once the list and the size count
        // agree.
        List<Bitmap> removed = new ArrayList<>();
        while (currentSize > size && !bitmaps.isEmpty()) {
            Bitmap bitmap = bitmaps.removeFirst();
            currentSize -= MiscUtils.getBitmapByteCount(bitmap);
            removed.add(bitmap);
        }
        for (Bitmap bitmap : removed) {
            bitmap.recycle();
        }
    }
}
