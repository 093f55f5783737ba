package unnamed;

/**
 * Has a single method, so a lambda or method reference can implement it.
 */
public interface Transformer<I, O> {

	/**
	 * transform from I to O
	 * @param input value to be transformed
	 */

	O apply(I input);
}
