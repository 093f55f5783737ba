/*
 * Integer division that rounds up when a remainder is left, e.g. 7 and 2 give 4.
 */
package unnamed;

public final class DivisionUtils {
	public static final int ceilingDivide(int p, int q) {
		return divideRoundUp(p, q);
	}

	public static final int divideRoundUp(int p, int q) {
		int div = p / q;
		return p % q != 0 ? div + 1 : div;
	}
}
