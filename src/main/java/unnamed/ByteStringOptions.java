/*
 * Compiles a set of byte strings into a compact int-array trie that tells which option a byte
 * sequence starts with, and also exposes the options as a read-only list in the caller's order.
 * The static of() sorts the options, rejects an empty or duplicate entry, and leaves out of the
 * trie any option that can never win because an earlier-listed option is its prefix. It then calls
 * buildTrieNode recursively to write nodes into an okio Buffer and reads the buffer back as ints.
 * Result entries in the trie are indexes into the caller's original array, not into the sorted
 * list.
 */
package unnamed;

import okio.Buffer;
import okio.ByteString;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/** An indexed set of byte strings with a prefix trie for selecting among them. */
public final class ByteStringOptions extends AbstractList<ByteString> implements RandomAccess {
    /**
     * Options in the caller's order; get and size read this array, and trie results index into it.
     */
    public final ByteString[] byteStrings;

    /**
     * Trie built by {@link #buildTrieNode}, stored as ints. Negative child entries are
     * offsets of child nodes; other entries are indexes into {@code byteStrings}.
     */
    public final int[] trie;


    /**
     * Stores both arrays as given; of() passes it a clone of the caller's array.
     */
    public ByteStringOptions(ByteString[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    /**
     * Returns the options for {@code byteStrings}, keeping a copy of the argument.
     */
    public static ByteStringOptions of(ByteString... byteStrings) {
        // An empty input yields one select node with zero choices and a prefix index of -1, which
        // is what 0xFFFFFFFFL becomes when cast to int.
        if (byteStrings.length == 0) {
            // No values: a single node with no choices and no result.
            return new ByteStringOptions(new ByteString[0], new int[] {0, (int) 0xFFFFFFFFL});
        }

        // Build a sorted, deduplicated list so lookup can be more efficient.

        List<ByteString> sorted = new ArrayList<>(Arrays.asList(byteStrings));
        Collections.sort(sorted);

        // First build a map from the ordered sorted lookup to a the original index.

        List<Integer> list = new ArrayList<>();

        for (int i = 0, count = sorted.size(); i < count; i++) {
            list.add(-1); // We set this in the next loop
        }

        // For each original position i, finds where byteStrings[i] landed in the sorted list and
        // records i there, so list.get(k) is the caller's index of sorted entry k.
        for (int i = 0, count = sorted.size(); i < count; i++) {
            // Remap the byte options to an index
            list.set(Collections.binarySearch(sorted, byteStrings[i]), i);
        }

        // Reject the empty string and duplicates; drop options shadowed by an earlier prefix.

        if (sorted.get(0).size() == 0) {
            // Sorting places an empty string first, so checking index 0 is enough.
            throw new IllegalArgumentException("the empty byte string is not a supported option");
        }

        for (int i = 0; i < sorted.size(); ) {
            ByteString a = sorted.get(i);

            // Sorting keeps every string that starts with a directly after it, so this scan stops
            // at the first one that does not.
            for (int j = i + 1; j < sorted.size(); ) {
                ByteString b = sorted.get(j);

                if (!b.startsWith(a)) break;
                if (b.size() == a.size()) {
                    throw new IllegalArgumentException("duplicate option: " + b);
                }
                // Example: options given as "ab", "abc" have caller indexes 0 and 1; 1 > 0, so
                // "abc" is dropped since "ab" would always match first. Given as "abc", "ab" the
                // indexes are 1 and 0, and both stay.
                if (list.get(j) > list.get(i)) { // First one wins, so skip this later value.
                    // Both lists shrink together so their positions stay aligned.
                    sorted.remove(j);
                    list.remove(j);
                    // No j++ here, because the next entry has shifted into position j.
                    continue;
                }
                j++;
            }

            i++;
        }

        Buffer trieBytes = new Buffer();

        // The root node sits at trie offset 0 and starts comparing at byte 0 over the whole pruned
        // list.
        buildTrieNode(0L, trieBytes, 0, sorted, 0, sorted.size(), list);

        // Only writeInt fills the buffer, so its size divides evenly by 4.
        int[] trieInts = new int[intCountOf(trieBytes)];
        try {
            for (int i = 0, count = trieInts.length; i < count; i++) {
                trieInts[i] = trieBytes.readInt();
            }
        } catch (java.io.EOFException e) {
            throw new AssertionError(e);
        }

        if (!trieBytes.exhausted()) throw new AssertionError();

        return new ByteStringOptions(byteStrings.clone()/* Defensive copy */, trieInts);
    }

    /**
     * Writes one node for sorted entries fromIndex..toIndex-1, which all share their first offset
     * bytes; trieOffset is where trieData's first int will sit in the final trie, so pointers
     * written here are absolute. A scan node is [-prefixLen, prefixIndex, prefix bytes..., next]
     * and a select node is [choiceCount, prefixIndex, one byte per choice..., one entry per
     * choice]; each next or choice entry is either a caller index or the negated offset of a child
     * node.
     */
    public static void buildTrieNode(long trieOffset, Buffer trieData,
            int offset, List<ByteString> byteStrings, int fromIndex, int toIndex, List<Integer> indexes) {
        if (fromIndex >= toIndex) throw new AssertionError();
        for (int i = fromIndex; i < toIndex; i++) {
            if (byteStrings.get(i).size() < offset) throw new AssertionError();
        }

        ByteString from = byteStrings.get(fromIndex);
        ByteString to = byteStrings.get(toIndex - 1);

        int prefixIndex = -1;

        // An entry exactly offset bytes long ends at this node: its caller index becomes
        // prefixIndex and it is excluded from the choices below; otherwise prefixIndex stays -1.
        if (offset == from.size()) {
            prefixIndex = indexes.get(fromIndex);

            from = byteStrings.get(++fromIndex);
        }

        // In a sorted range, if the first and last entries agree at offset, every entry between
        // them does too, so a scan node covers them.
        if (from.getByte(offset) == to.getByte(offset)) {
            int prefixLen = 0;

            for (int max = Math.min(from.size(), to.size()); offset + prefixLen < max; prefixLen++) {
                if (from.getByte(offset + prefixLen) != to.getByte(offset + prefixLen)) {
                    break;
                }
            }

            // The child starts after this node's 2 header ints, prefixLen bytes and 1 next entry.
            // Example for "abc", "abd" at the root: prefixLen is 2, jumpOffset is 0+0+2+2+1 = 5,
            // the node is [-2, -1, 'a', 'b', -5], and the select node at 5 is [2, -1, 'c', 'd', 0,
            // 1].
            long jumpOffset = trieOffset + intCountOf(trieData) + 2 + prefixLen + 1;

            trieData.writeInt(-prefixLen);
            trieData.writeInt(prefixIndex);

            for (int i = offset, limit = offset + prefixLen; i < limit; i++) {
                trieData.writeInt(from.getByte(i) & 0xFF);
            }

            // With one entry left, it must end right after the prefix, and its caller index is
            // written as the next entry.
            if (fromIndex + 1 == toIndex) {
                if (offset + prefixLen != byteStrings.get(fromIndex).size()) {
                    throw new AssertionError();
                }
                trieData.writeInt(indexes.get(fromIndex));
            } else {
                Buffer childTrieBytes = new Buffer();
                // childTrieBytes is still empty, so this is -jumpOffset; the negation happens in
                // long before the cast.
                trieData.writeInt((int) (-1L * (jumpOffset + intCountOf(childTrieBytes))));
                buildTrieNode(jumpOffset, childTrieBytes, offset + prefixLen, byteStrings,
                        fromIndex, toIndex, indexes);
                trieData.write(childTrieBytes, childTrieBytes.size());
            }
        } else {
            // Sorting groups equal bytes at offset into runs, so each change between neighbours
            // starts one more choice.
            int selectChoiceCount = 1;

            for (int i = fromIndex + 1; i < toIndex; i++) {
                if (byteStrings.get(i - 1).getByte(offset) != byteStrings.get(i).getByte(offset)) {
                    selectChoiceCount++;
                }
            }

            // Children follow the 2 header ints, choiceCount bytes and choiceCount entries.
            long childNodesOffset = trieOffset + intCountOf(trieData) + 2 + (selectChoiceCount * 2);

            trieData.writeInt(selectChoiceCount);
            trieData.writeInt(prefixIndex);

            for (int i = fromIndex; i < toIndex; i++) {
                byte rangeByte = byteStrings.get(i).getByte(offset);
                if (i == fromIndex || rangeByte != byteStrings.get(i - 1).getByte(offset)) {
                    // Bytes are stored masked to 0–255.
                    trieData.writeInt(rangeByte & 0xFF);
                }
            }

            Buffer childTrieBytes = new Buffer();
            for (int rangeStart = fromIndex; rangeStart < toIndex; ) {
                byte rangeByte = byteStrings.get(rangeStart).getByte(offset);

                int rangeEnd;

                for (rangeEnd = rangeStart + 1; rangeEnd < toIndex; rangeEnd++) {
                    if (rangeByte != byteStrings.get(rangeEnd).getByte(offset)) {
                        break;
                    }
                }

                // A run of one entry that ends right after this byte is stored directly as its
                // caller index instead of as a child node.
                if (rangeStart + 1 == rangeEnd && offset + 1 == byteStrings.get(rangeStart).size()) {
                    trieData.writeInt(indexes.get(rangeStart));
                } else {
                    // intCountOf(childTrieBytes) counts the children already written, which gives
                    // this child's absolute offset inside the block appended after the entries.
                    trieData.writeInt((int) (-1L * (childNodesOffset + intCountOf(childTrieBytes))));
                    buildTrieNode(childNodesOffset, childTrieBytes, offset + 1, byteStrings, rangeStart,
                            rangeEnd, indexes);
                }

                rangeStart = rangeEnd;
            }

            trieData.write(childTrieBytes, childTrieBytes.size());
        }
    }

    /**
     * Number of 4-byte ints the buffer holds.
     */
    public static int intCountOf(Buffer trieBytes) {
        return (int) (trieBytes.size() / 4);
    }

    /**
     * Indexes follow the caller's order and include options left out of the trie.
     */
    @Override
    public ByteString get(int index) {
        return byteStrings[index];
    }

    @Override
    public final int size() {
        return byteStrings.length;
    }
}
