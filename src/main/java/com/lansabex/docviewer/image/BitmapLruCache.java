/*
 * Caches image tiles by Long key and returns each evicted tile's bitmap to the shared BitmapPool
 * for reuse.
 */
package com.lansabex.docviewer.image;

import unnamed.LruMap;

public class BitmapLruCache extends LruMap<Long, ImageTile> {

    public BitmapLruCache() {

        //Max Size
        super(10);
    }

    @Override
    public void entryRemoved(boolean evicted, Long key, ImageTile oldValue, ImageTile newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Only evictions return the bitmap; other removals leave it with the tile.
        if (evicted) {
            BitmapPool.getInstance().release(oldValue.getBitmap());
        }
    }

    @Override
    public int sizeOf(Long key, ImageTile value) {
        return 1; //1개
    }
}
