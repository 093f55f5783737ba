/*
 * Contract for resizing a ResultHolder to a target size, identified by getId.
 */
package unnamed;

public interface ResourceTransformation<T> {
    String getId();

    ResultHolder<T> transform(ResultHolder<T> input, int outWidth, int outHeight);
}
