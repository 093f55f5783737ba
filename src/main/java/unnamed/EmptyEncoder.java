/*
 * No-op StreamWritable: writeTo sends nothing to the stream and returns false, and getId returns
 * an empty string. A single shared instance serves every element type through getEmpty.
 */
package unnamed;

import java.io.OutputStream;

public class EmptyEncoder<T> implements StreamWritable<T> {
	public static final EmptyEncoder<?> INSTANCE = new EmptyEncoder<>();

	/**
	 * The unchecked cast holds because the instance keeps no state of type T.
	 */
	@SuppressWarnings("unchecked")
	public static <T> StreamWritable<T> getEmpty() {
		return (StreamWritable<T>) INSTANCE;
	}

	@Override
	public boolean writeTo(T data, OutputStream output) {
		return false;
	}

	@Override
	public String getId() {
		return "";
	}

}
