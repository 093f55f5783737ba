/*
 * Converts a ResultHolder of Z into one of R, identified by a string id.
 */
package unnamed;

public interface ResourceTransformation2<Z, R> {

    String getId();

    ResultHolder<R> transform(ResultHolder<Z> toTransform);
}
