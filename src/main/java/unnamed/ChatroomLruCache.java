/*
 * LRU map from Long keys to RegionDecodeTask values that returns an evicted task's bitmap to the
 * shared BitmapPool2.
 */
package unnamed;

/**
 * Every entry counts as one unit of the cache size.
 */
public class ChatroomLruCache extends LruMap<Long, RegionDecodeTask> {

    public ChatroomLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(Long key, RegionDecodeTask value) {
        return 1;
    }

    @Override
    public void entryRemoved(boolean evicted, Long key, RegionDecodeTask oldValue, RegionDecodeTask newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        // Only evictions release the bitmap here; explicit removals and replacements do not.
        if (evicted) {
            BitmapPool2.getInstance().release(oldValue.getBitmap());
        }
    }
}
