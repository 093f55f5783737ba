/*
 * Ten int slots with a bit mask recording which were set, so unset slots fall back to defaults and
 * copies merge only set values.
 */
package unnamed;

import java.util.Arrays;

public final class SparseIntParams {
    public int mask;
    public final int[] slots = new int[10];

    public void reset() {
        mask = 0;
        Arrays.fill(slots, 0);
    }

    /**
     * Returns the raw value even when the slot is unset, which is 0 after reset.
     */
    public int getSlot(int i) {
        return slots[i];
    }

    public int getSlot1() {
        if ((mask & (1 << 1)) != 0) {
            return slots[1];
        } else {
            return -1; // default value
        }
    }

    public int getSlot7() {
        if ((mask & (1 << 7)) != 0) {
            return slots[7];
        } else {
            return 65535; // default value
        }
    }

    public int getSlot4OrDefault(int def) {
        if ((mask & (1 << 4)) != 0) {
            return slots[4];
        } else {
            return def;
        }
    }

    public int getSlot5OrDefault(int def) {
        if ((mask & (1 << 5)) != 0) {
            return slots[5];
        } else {
            return def;
        }
    }

    public boolean hasSlot(int i) {
        return (mask & (1 << i)) != 0;
    }

    /**
     * Merges: slots set in src overwrite ours, unset ones leave ours untouched, and our mask only
     * grows.
     */
    public void copyFrom(SparseIntParams src) {
        for (int i = 0; i < 10; i++) {
            if (src.hasSlot(i)) {
                setSlot(i, src.getSlot(i));
            }
        }
    }

    /**
     * Indexes of 10 or more are silently ignored; returning this allows chaining.
     */
    public SparseIntParams setSlot(int i, int v) {
        if (i >= slots.length) return this;

        mask |= (1 << i);
        slots[i] = v;
        return this;
    }

    /**
     * Example: setSlot(1, 5).setSlot(7, 3) gives mask 130, binary 10000010, so the count is 2.
     */
    public int count() {
        return Integer.bitCount(mask);
    }
}
