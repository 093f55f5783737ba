/*
 * Keeps bitmaps in memory under string keys in an LRU map that measures each entry by its bitmap's
 * byte count. getInstance lazily builds one shared cache sized to a tenth of the maximum heap,
 * creating it under a one-permit semaphore. put, get and remove all go through memoryCache and
 * ignore null keys; recycled bitmaps are never stored and are dropped when a lookup finds them.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.Semaphore;

public class BitmapCache3 {
    public static BitmapCache3 instance;
    /**
     * One permit, so it works as a mutual-exclusion lock around creating instance.
     */
    public static Semaphore instanceLock = new Semaphore(1);
    public BitmapLruCache2 memoryCache;

    public static class BitmapLruCache2 extends LruMap<String, Bitmap> {
        public BitmapLruCache2(int maxSize) {
            super(maxSize);
        }

        @Override
        public int sizeOf(String key, Bitmap value) {
            // A null value weighs zero bytes.
            return value != null ? value.getByteCount() : 0;
        }
    }

    public BitmapCache3(int memoryCacheSize) {
        this.memoryCache = new BitmapLruCache2(memoryCacheSize);
    }

    public static BitmapCache3 getInstance() {
        if (instance == null) {
            // Records whether the permit was taken, so finally releases only a permit this thread
            // holds; releasing after a failed acquire would add a second permit.
            boolean acquired = false;
            try {
                instanceLock.acquire();
                acquired = true;
                // Checked again under the lock so that two threads that both saw null do not each
                // build a cache.
                if (instance == null) {
                    // With a 256 MB maximum heap, 0.1 gives Math.round(0.1 × 268435456) = 26843546
                    // bytes.
                    int memCacheSize = calculateMemCacheSize(0.1f);
                    Logger2.logWarning("memSize : " + memCacheSize, "BitmapCacheUtil");
                    instance = new BitmapCache3(memCacheSize);
                }
            } catch (InterruptedException e) {
                // If the thread is interrupted while waiting, instance may still be null and null
                // is returned.
                Logger2.logError("Unable to get instance.", "BitmapCacheUtil");
            } finally {
                if (acquired) {
                    instanceLock.release();
                }
            }
        }
        return instance;
    }

    public static int calculateMemCacheSize(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
        }

        return Math.round(percent * (float) Runtime.getRuntime().maxMemory());
    }

    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        LruMap<String, Bitmap> bitmapMemCache = this.memoryCache;
        if (bitmapMemCache != null) {
            bitmapMemCache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        LruMap<String, Bitmap> bitmapMemCache = this.memoryCache;
        if (bitmapMemCache == null || key == null) {
            return null;
        }

        Bitmap cacheBitmap = bitmapMemCache.get(key);
        if (cacheBitmap != null) {
            if (cacheBitmap.isRecycled()) {
                this.memoryCache.remove(key);
            } else {
                return cacheBitmap;
            }
        }
        return null;
    }

    public void remove(String key) {
        if (key == null) {
            return;
        }

        LruMap<String, Bitmap> bitmapMemCache = this.memoryCache;
        if (bitmapMemCache != null) {
            bitmapMemCache.remove(key);
        }
    }
}
