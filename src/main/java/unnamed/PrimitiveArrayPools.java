/*
 * Groups seven ChunkedBuffer subclasses, one for each primitive array type, each creating arrays
 * of the requested length through allocateBuffer. Each getter creates its buffer on the first call
 * and returns that same object afterward. arrayKey builds an object whose equals compares a
 * candidate array with a given array element by element.
 */
package unnamed;

import java.lang.reflect.Array;

public final class PrimitiveArrayPools {
	public BooleanArrayAdapter booleanPool = null;
	public ByteArrayAdapter    bytePool = null;
	public ShortArrayAdapter   shortPool = null;
	public IntArrayAdapter     intPool = null;
	public LongArrayAdapter    longPool = null;
	public FloatArrayAdapter   floatPool = null;
	public DoubleArrayAdapter  doublePool = null;

	/**
	 * The field stays null until this getter first runs; the other six getters follow the same
	 * pattern.
	 */
	public BooleanArrayAdapter getBooleanPool() {
		if(this.booleanPool == null) {
			this.booleanPool = new BooleanArrayAdapter();
		}
		return this.booleanPool;
	}

	public ByteArrayAdapter getBytePool() {
		if(this.bytePool == null) {
			this.bytePool = new ByteArrayAdapter();
		}
		return this.bytePool;
	}

	public ShortArrayAdapter getShortPool() {
		if(this.shortPool == null) {
			this.shortPool = new ShortArrayAdapter();
		}
		return this.shortPool;
	}

	public IntArrayAdapter getIntPool() {
		if(this.intPool == null) {
			this.intPool = new IntArrayAdapter();
		}
		return this.intPool;
	}

	public LongArrayAdapter getLongPool() {
		if(this.longPool == null) {
			this.longPool = new LongArrayAdapter();
		}
		return this.longPool;
	}

	public FloatArrayAdapter getFloatPool() {
		if(this.floatPool == null) {
			this.floatPool = new FloatArrayAdapter();
		}
		return this.floatPool;
	}

	public DoubleArrayAdapter getDoublePool() {
		if(this.doublePool == null) {
			this.doublePool = new DoubleArrayAdapter();
		}
		return this.doublePool;
	}

	public static final class BooleanArrayAdapter extends ChunkedBuffer<boolean[]> {
		@Override
		public final boolean[] allocateBuffer(final int size) {
			return new boolean[size];
		}
	}

	public static final class ByteArrayAdapter extends ChunkedBuffer<byte[]> {
		@Override
		public final byte[] allocateBuffer(final int size) {
			return new byte[size];
		}
	}

	public static final class ShortArrayAdapter extends ChunkedBuffer<short[]> {
		@Override
		public final short[] allocateBuffer(final int size) {
			return new short[size];
		}
	}

	public static final class IntArrayAdapter extends ChunkedBuffer<int[]> {
		@Override
		public final int[] allocateBuffer(final int size) {
			return new int[size];
		}
	}

	public static final class LongArrayAdapter extends ChunkedBuffer<long[]> {
		@Override
		public final long[] allocateBuffer(final int size) {
			return new long[size];
		}
	}

	public static final class FloatArrayAdapter extends ChunkedBuffer<float[]> {
		@Override
		public final float[] allocateBuffer(final int size) {
			return new float[size];
		}
	}

	public static final class DoubleArrayAdapter extends ChunkedBuffer<double[]> {
		@Override
		public final double[] allocateBuffer(final int size) {
			return new double[size];
		}
	}

	/**
	 * o must be an array, or Array.getLength throws IllegalArgumentException. The key reads o at
	 * every comparison instead of keeping a copy, so later writes to o change what it matches.
	 */
	public static Object arrayKey(final Object o) {
		final int length = Array.getLength(o);
		// This holds the array class of o itself, for example int[].class, not its element type.
		final Class<?> componentType = o.getClass();

		final Object key = new Object() {
			@Override
			public boolean equals(final Object object) {
				if(object == this) return true;
				// A candidate must pass ClassUtil.isInstanceOf against that class and have the
				// same length before any element is read.
				if(!ClassUtil.isInstanceOf(object, componentType)) return false;
				if(Array.getLength(object) != length) return false;
				for(int i = 0; i < length; i++) {
					final Object a = Array.get(o, i);
					final Object b = Array.get(object, i);
					// Array.get boxes primitives, so elements compare by value: a key for
					// int[]{1,2} equals int[]{1,2} but not int[]{1,3}. Two nulls count as equal.
					if(a != b && (a == null || !a.equals(b))) return false;
				}
				return true;
			}
		};
		return key;
	}
}
