/*
 * Adds no members to ResultCallback; its eight extra type parameters are declared but unused.
 */
package unnamed;

public interface EightArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> extends ResultCallback<R> {
}
