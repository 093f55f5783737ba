/*
 * Declares one accessor, getKey, returning a string key for implementors.
 */
package unnamed;

public interface KeyHolder {
	String getKey();
}
