/*
 * Hands out 270-by-270 ARGB_8888 bitmaps, reusing ones given back through release before
 * allocating new ones. One instance is shared through getInstance and is built lazily on first use
 * by the holder class. clear recycles every pooled bitmap, and count logs allocations made when
 * the pool was empty minus bitmaps recycled by clear.
 */
package com.lansabex.docviewer.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Stack;

public class BitmapPool {
    private final static String TAG = "BitmapPool";
    private final int BITMAP_SIZE;
    private int count = 0;
    private final Stack<Bitmap> pool = new Stack<Bitmap>();

    public static BitmapPool getInstance() {
        return BitmapPoolHolder.INSTANCE;
    }

    public static class BitmapPoolHolder {
        public static final BitmapPool INSTANCE = new BitmapPool(270);

        private BitmapPoolHolder() {}
    }

    private BitmapPool(int bitmapSize) {
        BITMAP_SIZE = bitmapSize;
    }

    public Bitmap borrow() {
        Log.d(TAG,"borrow");
        if(pool.empty()) {
            this.count++;
            Log.d(TAG,"count : " + count);
            return Bitmap.createBitmap(BITMAP_SIZE,BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = pool.pop();
        // A pooled bitmap that was recycled after its release cannot be drawn into, so a freshly
        // allocated one is returned in its place.
        if(!bitmap.isRecycled()) {
            return bitmap;
        }
        return Bitmap.createBitmap(BITMAP_SIZE,BITMAP_SIZE, Bitmap.Config.ARGB_8888);
    }

    public void clear() {
        Log.d(TAG,"clear");
        while(!pool.isEmpty()) {
            Bitmap bitmap  = pool.pop();
            if(bitmap == null) continue;
            if(bitmap.isRecycled()) continue;
            bitmap.recycle();
            this.count--;
            Log.d(TAG,"count : " + count);
        }
    }

    public void release(Bitmap bitmap) {
        Log.d(TAG,"release");
        // Null and already recycled bitmaps are dropped so they never enter the pool.
        if(bitmap == null) return;
        if(bitmap.isRecycled()) return;
        pool.push(bitmap);
    }
}
