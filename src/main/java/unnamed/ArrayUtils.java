/*
 * Static helpers for binary search over the sorted prefix of an int or long array, equality that
 * tolerates nulls, and choosing array capacities. Capacities are picked so that the byte size
 * lands on a power of two minus 12.
 */
package unnamed;

public class ArrayUtils {
	public static final int[] EMPTY_INTS = new int[0];
	public static final long[] EMPTY_LONGS = new long[0];
	public static final Object[] EMPTY_OBJECTS = new Object[0];
	
	public static int binarySearchInts(int[] intArray, int size, int value) {
		int lo = 0;
		int hi = size - 1;

		while (lo <= hi) {
			final int mid = (lo + hi) >>> 1;
			final int midVal = intArray[mid];

			if (midVal < value) {
				lo = mid + 1;
			} else if (midVal > value) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}
		// Not found: returns the bitwise complement of the insertion point, which is always
		// negative. For example, searching 5 in {1,3,7} ends with lo=2 and returns -3.
		return ~lo;
	}
	
	public static int binarySearchLongs(long[] longArray, int size, long value) {
		int lo = 0;
		int hi = size - 1;
		
		while (lo <= hi) {
			final int mid = (lo + hi) >>> 1;
			final long midVal = longArray[mid];
			
			if (midVal < value) {
				lo = mid +1;
			} else if (midVal > value) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}
		return ~lo;
	}
	
	public static boolean equalObjects(Object o1, Object o2) {
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}
	
	public static int idealIntArraySize(int need) {
		// Converts the element count to bytes and back. For example, need 5 gives 20 bytes, which
		// fits 32-12=20 and returns 5 ints; need 6 gives 24 bytes, rounds up to 52 and returns 13.
		return idealByteArraySize(need * 4) / 4;
	}
	
	public static int idealLongArraySize(int need) {
		return idealByteArraySize(need * 8) / 8;
	}
	
	public static int idealByteArraySize(int need) {
		for (int i = 4; i < 32 ; i++) {
			// Picks the first 2^i-12 that holds need. For example, need 20 returns 20 (32-12) and
			// need 21 returns 52 (64-12).
			if (need <= (1 << i) - 12) {
				return (1 << i) - 12;
			}
		}
		return need;
	}
	
}
