/*
 * Tracks hash table layout and reports occupancy. The int table is read in four-int slots, and a
 * slot counts as used when its fourth int is nonzero. The regions are primary up to primaryEnd,
 * secondary up to secondaryEnd, tertiary covering hashSize ints after that, and spill entries from
 * seven times hashSize up to spilloverEnd; toString combines all the counts.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class TieredHashMap {
    public int[] table;
    public int hashSize;
    public int primaryEnd;
    public int secondaryEnd;
    public int currentSize;
    public int spilloverEnd;

    public TieredHashMap(int capacity, boolean failOnDuplicates, int seed, boolean contentAsKeySupported) {
        int size = 16;
        // round the capacity up to a power of two, at least 16
        if (capacity < 16) {
            capacity = 16;
        } else if ((capacity - 1 & capacity) != 0) {
            for (; size < capacity; size += size) {}
            capacity = size;
        }
        new AtomicReference<>(TableInfo.create(capacity));
    }

    public static TieredHashMap create() {
        long currentTimeMillis = System.currentTimeMillis();
        // Mixes the low and high 32 bits of the clock, and OR 1 makes the seed odd.
        return createWithSeed((int) currentTimeMillis + (int) (currentTimeMillis >>> 32) | 1);
    }

    public static TieredHashMap createWithSeed(int seed) {
        return new TieredHashMap(64, true, seed, true);
    }

    public final int getSpillOffset() {
        int hashSize = this.hashSize;
        // Equals seven times hashSize, where the spill region starts; hashSize 64 gives 448.
        return (hashSize << 3) - hashSize;
    }

    public int countPrimary() {
        int end = this.primaryEnd;
        int count = 0;
        for (int offset = 3; offset < end; offset += 4) {
            if (table[offset] != 0) {
                count++;
            }
        }
        return count;
    }

    public int countSecondary() {
        int offset = primaryEnd + 3;
        int end = this.secondaryEnd;
        int count = 0;
        for (; offset < end; offset += 4) {
            if (table[offset] != 0) {
                count++;
            }
        }
        return count;
    }

    public int countSpill() {
        // Subtraction binds before the shift, so the int span past the spill start is divided by
        // four: spilloverEnd 456 with hashSize 64 gives 2 entries.
        return spilloverEnd - getSpillOffset() >> 2;
    }

    public int countTertiary() {
        int offset = secondaryEnd + 3;
        int end = hashSize + offset;
        int count = 0;
        for (; offset < end; offset += 4) {
            if (table[offset] != 0) {
                count++;
            }
        }
        return count;
    }

    public int countTotal() {
        int end = hashSize << 3;
        int count = 0;
        for (int offset = 3; offset < end; offset += 4) {
            if (table[offset] != 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String toString() {
        int pri = countPrimary();
        int sec = countSecondary();
        int ter = countTertiary();
        int spill = countSpill();
        int total = countTotal();
        return String.format("[%s: size=%d, hashSize=%d, %d/%d/%d/%d pri/sec/ter/spill (=%s), total:%d]",
                TieredHashMap.class.getName(), currentSize, hashSize, pri, sec, ter, spill, (pri + sec + ter + spill), total);
    }

    public static int computeBucketBits(int size) {
        // Uses a quarter of size: 64 gives 16 and 4 bits, 1024 gives 256 and 5, 4096 gives 1024
        // and 6, and anything larger gives 7.
        int refs = size >> 2;
        if (refs < 64) {
            return 4;
        }
        if (refs <= 256) {
            return 5;
        }
        if (refs <= 1024) {
            return 6;
        }
        return 7;
    }

    public static final class TableInfo {
        public TableInfo(int hashSize, int count, int bucketBits, int[] hashArea, String[] names, int spilloverEnd,
                int endOffset) {}

        public static TableInfo create(int hashSize) {
            // The hash area holds eight ints per hash entry and names get two slots per entry,
            // while the spill end starts at seven times hashSize.
            int areaSize = hashSize << 3;
            int bucketBits = TieredHashMap.computeBucketBits(hashSize);
            return new TableInfo(hashSize, 0, bucketBits, new int[areaSize], new String[hashSize << 1], areaSize - hashSize,
                    areaSize);
        }
    }
}
