package unnamed;

/**
 * Transforms an input into a result.
 *
 * @param <P1> input parameter type
 * @param <R>  return result type
 */
public interface ResultTransformer<P1, R> extends ResultCallback<R> {
    /**
     * Maps one input to one result. The ResultCallback methods are inherited as well.
     */
    R transform(P1 p1);
}
