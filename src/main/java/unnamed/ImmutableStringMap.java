/*
 * Turns a Map into a fixed open-addressed table once, then answers exact lookups by hash, and
 * case-insensitive lookups and key listings by scanning the array. of places each entry in a
 * primary, secondary or overflow slot, and get with findInBucket retraces those steps in the same
 * order, so their index formulas must stay in step.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Keys sit at even indices with their values right after. A colliding key goes to a
 * secondary bucket area, and if that is taken too, to an overflow area at the end.
 */
public final class ImmutableStringMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Four null cells with mask 1, so get lands on cell 0 or 2, finds null there and returns null.
     */
    public static final ImmutableStringMap EMPTY = new ImmutableStringMap(1, 0, new Object[4]);

    public final int mask;
    /**
     * Counts the cells used in the overflow area, two per overflowed entry, not the number of
     * entries.
     */
    public final int count;
    public final Object[] table;

    public ImmutableStringMap(int mask, int count, Object[] table) {
        this.mask = mask;
        this.count = count;
        this.table = table;
    }

    public static <T> ImmutableStringMap of(Map<String, T> map) {
        if (map.isEmpty()) {
            return EMPTY;
        }

        // Example with three entries: size 8, mask 7 and 24 cells. A key in slot 5 uses cell 10,
        // then cell ((5>>1)+8)*2 = 20, then overflow cell 24, which grows the array by four cells.
        int size = computeCapacity(map.size());
        int mask = size - 1;
        int hashAreaSize = (size >> 1) + size;
        int end = 0;
        Object[] hashArea = new Object[hashAreaSize * 2];

        for (Map.Entry<String, T> entry : map.entrySet()) {
            String key = entry.getKey();
            int slot = key.hashCode() & mask;
            int index = slot + slot;
            if (hashArea[index] != null) {
                index = ((slot >> 1) + size) << 1;
                if (hashArea[index] != null) {
                    index = (hashAreaSize << 1) + end;
                    end += 2;
                    if (index >= hashArea.length) {
                        int newSize = hashArea.length + 4;
                        hashArea = Arrays.copyOf(hashArea, newSize);
                    }
                }
            }
            hashArea[index] = key;
            hashArea[index + 1] = entry.getValue();
        }
        return new ImmutableStringMap(mask, end, hashArea);
    }

    /**
     * A null primary means the key is absent, because insertion always fills the primary slot
     * first. The overflow area is searched only when the secondary slot is taken, matching the
     * order used in of.
     */
    public final Object findInBucket(String key, int hash, Object first) {
        if (first == null) {
            return null;
        }
        int size = mask + 1;
        int ix = ((hash >> 1) + size) << 1;
        Object firstInBucket = table[ix];
        if (key.equals(firstInBucket)) {
            return table[ix + 1];
        }
        if (firstInBucket != null) {
            int i = size + (size >> 1);
            int begin = i << 1;
            int end = begin + count;
            for (i = begin; i < end; i += 2) {
                Object curr = table[i];
                if (curr == key || key.equals(curr)) {
                    return table[i + 1];
                }
            }
        }
        return null;
    }

    public Object get(String key) {
        int hash = key.hashCode() & mask;
        int ix = hash << 1;
        Object first = table[ix];
        if (first == key || key.equals(first)) {
            return table[ix + 1];
        }
        return findInBucket(key, hash, first);
    }

    /**
     * Returns the first case-insensitive match in array order, not in map order.
     */
    public Object getIgnoreCase(String key) {
        int end = table.length;
        for (int i = 0; i < end; i += 2) {
            Object str = table[i];
            if (str != null && ((String) str).equalsIgnoreCase(key)) {
                return table[i + 1];
            }
        }
        return null;
    }

    public List<String> names() {
        int end = table.length;
        List<String> names = new ArrayList<>(end >> 2);
        for (int i = 0; i < end; i += 2) {
            Object key = table[i];
            if (key != null) {
                names.add((String) key);
            }
        }
        return names;
    }

    /**
     * Beyond 12 entries, returns the smallest power of two from 32 up that covers the count plus a
     * quarter: 13 entries need 16 and get 32, while 30 need 37 and get 64.
     */
    public static final int computeCapacity(int expectedEntries) {
        if (expectedEntries <= 5) {
            return 8;
        }
        if (expectedEntries <= 12) {
            return 16;
        }
        int needed = expectedEntries + (expectedEntries >> 2);
        int result = 32;
        while (result < needed) {
            result += result;
        }
        return result;
    }
}
