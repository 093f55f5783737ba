/*
 * Marker type: a StreamWritable of ResultHolder items, adding no members.
 */
package unnamed;

public interface ResultListSource<T> extends StreamWritable<ResultHolder<T>> {
}
