/*
 * Pools bitmaps keyed by their exact width, height and config. Both put and get take a BitmapKey
 * from a KeyPool, fill it with those three values and use it to store into or read from a
 * GroupedLinkedMap. removeLast passes straight through to that map. Keys compare by value, so get
 * finds only bitmaps put with the same three attributes. The describe methods build the "[WxH],
 * config" strings that getKey, getKeyFor, the keys' toString and the map's printout in toString
 * use.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

public class BitmapAttributeStrategy implements BitmapPool4 {
    public final KeyPool keyPool = new KeyPool();
    /**
     * Holds the pooled bitmaps, looked up by value-equal BitmapKey instances rather than by key
     * identity.
     */
    public final GroupedLinkedMap<BitmapKey, Bitmap> cache = new GroupedLinkedMap<>();

    public BitmapAttributeStrategy() {
    }

    public static String describeKey(int width, int height, Config config) {
        return describeDimensions(width, height, config);
    }

    public static String describeDimensions(int width, int height, Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    public static String describeBitmap(Bitmap bitmap) {
        return describeDimensions(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public void put(Bitmap bitmap) {
        BitmapKey key = this.keyPool.getKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        this.cache.put(key, bitmap);
    }

    @Override
    public String getKey(Bitmap bitmap) {
        return describeBitmap(bitmap);
    }

    @Override
    public String getKeyFor(int width, int height, Config config) {
        return describeDimensions(width, height, config);
    }

    @Override
    public Bitmap get(int width, int height, Config config) {
        // A 100x50 ARGB_8888 request gets a different key object than the earlier put of a 100x50
        // ARGB_8888 bitmap, yet finds that entry because equals and hashCode use only the three
        // attributes.
        BitmapKey key = this.keyPool.getKey(width, height, config);
        return this.cache.get(key);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return MiscUtils.getBitmapByteCount(bitmap);
    }

    @Override
    public Bitmap removeLast() {
        return this.cache.removeLast();
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + this.cache;
    }

    /**
     * Equality and hash depend only on width, height and config, so a key can be reused for any
     * attributes once init overwrites them.
     */
    public static class BitmapKey implements ActionCallback2 {
        public final KeyPool pool;
        public int width;
        public int height;
        public Config config;

        public BitmapKey(KeyPool pool) {
            this.pool = pool;
        }

        @Override
        public void perform() {
            // Hands this key back to the pool that created it, through that pool's offer method.
            this.pool.offer(this);
        }

        public void init(int width, int height, Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof BitmapKey) {
                BitmapKey other = (BitmapKey)o;
                return this.width == other.width && this.height == other.height && this.config == other.config;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result = this.width;
            result = 31 * result + this.height;
            // A null config contributes 0 to the hash, and equals compares configs by reference,
            // which is enum equality.
            result = 31 * result + (this.config != null ? this.config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return BitmapAttributeStrategy.describeKey(this.width, this.height, this.config);
        }
    }

    public static class KeyPool extends ObjectPool2<BitmapKey> {
        @Override
        public BitmapKey create() {
            return new BitmapKey(this);
        }

        public BitmapKey getKey(int width, int height, Config config) {
            BitmapKey result = this.get();
            // Every attribute is overwritten, so a key that was used before carries nothing over
            // from that use.
            result.init(width, height, config);
            return result;
        }
    }
}
