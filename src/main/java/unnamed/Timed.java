/*
 * Base type for anything that reports its duration as a long.
 */
package unnamed;

public abstract class Timed {
	public abstract long getDuration();
}
