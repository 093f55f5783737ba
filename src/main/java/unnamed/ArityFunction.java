/*
 * Adds to ResultCallback an integer arity that each implementer reports through getArity.
 */
package unnamed;

public interface ArityFunction<R> extends ResultCallback<R> {
    int getArity();
}
